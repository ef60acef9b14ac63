package com.ralralor.irfanulquran;

/**
 * Callback receiving the key and the new value of a changed setting.
 */
public interface FormatSettingChangeListener {
    public void settingChanged(String key, String value);
}
