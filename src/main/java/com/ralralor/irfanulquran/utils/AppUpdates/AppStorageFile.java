package com.ralralor.irfanulquran.utils.AppUpdates;

/**
 *All the files and folder we are to be updated and to be added
 */
public enum AppStorageFile {
    /**
     * Tags which app file an update entry refers to.
     */
    ArabicLanguageFile,
    EnglishLanguageFile,
    Fonts,
    LanguageConfiguration,
    Parts,
    Recitros,
    Surahs,
    UrduLanguageFile,
    Versions,
    OtherDownloadedFiles
}
