package com.ralralor.irfanulquran.settings;

/**
 * The app's setting groups. Keys are written through these fields and read through the classes'
 * static members (Settings.languages.x is LanguageSetting.x), so both reach the same values.
 */
public class Settings {
    public static LanguageSetting languages = new LanguageSetting();
    public static VersionSetting versions = new VersionSetting();
    public static DefaultSetting defaults = new DefaultSetting();
    public static OptionSetting options = new OptionSetting();
}
