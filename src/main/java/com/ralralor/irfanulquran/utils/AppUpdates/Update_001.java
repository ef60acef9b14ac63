/*
 * Runs a file cleanup once, guarded by a preference flag. When the flag reads false, it migrates
 * stray language folders into languages/, deletes the listed language and meta files, sets the
 * flag and returns true; otherwise it returns false.
 */
package com.ralralor.irfanulquran.utils.AppUpdates;

import android.content.Context;

import com.ralralor.irfanulquran.utils.SharedData;

import java.util.ArrayList;

/**
 * First appupdate method that is called only once when app update and version code changes
 */
public class Update_001 {
    public static final String UPDATE_VERSION_NUMBER = "AppUpdateVersion_1_12";

    private Context _context;

    Update_001(Context context)
    {
        _context = context;
    }

    public boolean Update(){
        if(SharedData.getAppPreferences(_context).getBoolean(UPDATE_VERSION_NUMBER) == false) {

            ArrayList<StorageFileToBeUpdated> filesToBeUpdated = new ArrayList<>();

            // The migration entry comes first, so files moved into languages/ are already there
            // when the entries after it delete iq_ar.cdr, iq_en.cdr and iq_ur.cdr. Reversing the
            // order would leave a moved copy behind.
            filesToBeUpdated.add(new StorageFileToBeUpdated(AppStorageFile.OtherDownloadedFiles, UpdateOperation.MigrateLanguageFiles, "", "/data/data/com.ralralor.irfanulquran/files/"));
            filesToBeUpdated.add(new StorageFileToBeUpdated(AppStorageFile.ArabicLanguageFile, UpdateOperation.RewriteFile, "iq_ar.cdr", "/data/data/com.ralralor.irfanulquran/files/languages/"));
            filesToBeUpdated.add(new StorageFileToBeUpdated(AppStorageFile.EnglishLanguageFile, UpdateOperation.RewriteFile, "iq_en.cdr", "/data/data/com.ralralor.irfanulquran/files/languages/"));
            filesToBeUpdated.add(new StorageFileToBeUpdated(AppStorageFile.UrduLanguageFile, UpdateOperation.RewriteFile, "iq_ur.cdr", "/data/data/com.ralralor.irfanulquran/files/languages/"));
            filesToBeUpdated.add(new StorageFileToBeUpdated(AppStorageFile.LanguageConfiguration, UpdateOperation.RewriteFile, "language_configuration.cdr", "/data/data/com.ralralor.irfanulquran/files/meta/"));
            filesToBeUpdated.add(new StorageFileToBeUpdated(AppStorageFile.Versions, UpdateOperation.RewriteFile, "versions.cdr", "/data/data/com.ralralor.irfanulquran/files/meta/"));
            filesToBeUpdated.add(new StorageFileToBeUpdated(AppStorageFile.Recitros, UpdateOperation.RewriteFile, "recitors.cdr", "/data/data/com.ralralor.irfanulquran/files/meta/"));

            AppUpdateOperation.UpdateFiles(filesToBeUpdated);

            // The flag is set only after UpdateFiles returns, and that method logs the exceptions
            // its try blocks catch instead of rethrowing them.
            SharedData.getAppPreferences(_context).putBoolean(UPDATE_VERSION_NUMBER, true);

            return true;
        }


        return false;
    }

}
