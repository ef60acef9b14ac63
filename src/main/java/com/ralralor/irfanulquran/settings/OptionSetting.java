package com.ralralor.irfanulquran.settings;

/**
 * The option switches keep their own preference keys (SettingsOptionsPage).
 */
public class OptionSetting {
}
