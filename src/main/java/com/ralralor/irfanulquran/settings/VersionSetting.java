package com.ralralor.irfanulquran.settings;

public class VersionSetting {
    /**
     * Version of the bookmarks database. Not final: the splash screen and the update steps set it
     * from the "database_version" preference.
     */
    public static int CURRENT_DATABASE_VERSION = 1;
}
