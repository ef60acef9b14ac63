package com.ralralor.irfanulquran.utils.AppUpdates;

/**
 * Operation to perform can be Add, RewriteFile, Delete, MigrateLanguageFiles or None
 */
public enum UpdateOperation {
    /**
     * UpdateFiles acts only on MigrateLanguageFiles and RewriteFile. The other values only ensure
     * the directory exists.
     */
    Add,
    RewriteFile,
    Delete,
    MigrateLanguageFiles,
    None
}
