package com.ralralor.irfanulquran;

/**
 * Callback receiving the old and new value of a changed setting.
 */
public interface FormatSettingChangeListener {
    public void settingChanged(String fromSetting, String toSetting);
}
