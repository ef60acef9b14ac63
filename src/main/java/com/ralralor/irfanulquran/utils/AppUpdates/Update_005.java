/*
 * Runs once, guarded by its own preference flag. It checks that the files for the selected primary
 * and secondary languages exist and falls back to fixed indexes when they do not. It then deletes
 * the fonts.cdr meta file and turns on the ishighlight and ishistory preferences before setting
 * the flag. resetLanguageIfFileMissing looks each stored index up in the list from
 * XMLParser.GetLanguages and tests for the matching .cdr file in the languages folder.
 */
package com.ralralor.irfanulquran.utils.AppUpdates;

import android.content.Context;

import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.settings.LanguageSetting;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.XMLParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Update class for appupdate
 */
public class Update_005 {
    public static final String UPDATE_VERSION_NUMBER = "AppUpdateVersion_2_19";

    private Context _context;

    private boolean isDbUpdatedWithRestorePoints = false;

    Update_005(Context context)
    {
        _context = context;
    }

    public boolean Update(){
        if(SharedData.getAppPreferences(_context).getBoolean(UPDATE_VERSION_NUMBER) == false) {

            // A default of 0 means no selection, and resetLanguageIfFileMissing skips indexes of 0 or
            // less.
            int primaryLanguageIndex = SharedData.getAppPreferences(_context).getInt(LanguageSetting.primary.INDEX_KEY, 0);

            resetLanguageIfFileMissing(primaryLanguageIndex, LangaugeType.PRIMARY);

            int secondaryLangaugeIndex = SharedData.getAppPreferences(_context).getInt(LanguageSetting.secondary.INDEX_KEY, 0);

            resetLanguageIfFileMissing(secondaryLangaugeIndex, LangaugeType.SECONDARY);

            ArrayList<StorageFileToBeUpdated> filesToBeUpdated = new ArrayList<StorageFileToBeUpdated>(); // add fonts.cdr files

            // RewriteFile makes UpdateFiles delete meta/fonts.cdr if it exists; this class writes
            // no replacement.
            filesToBeUpdated.add(new StorageFileToBeUpdated(AppStorageFile.Fonts, UpdateOperation.RewriteFile,
                    "fonts.cdr", "/data/data/com.ralralor.irfanulquran/files/meta/"));

            AppUpdateOperation.UpdateFiles(filesToBeUpdated);


            SharedData.getAppPreferences(_context).putBoolean("ishighlight", true);
            SharedData.getAppPreferences(_context).putBoolean("ishistory", true);

            SharedData.getAppPreferences(_context).putBoolean(UPDATE_VERSION_NUMBER, true);

            return true;
        }

        return false;
    }

    /**
     * Falls back to the default language index when the file of the selected language is missing
     */
    private void resetLanguageIfFileMissing(int languageIndex, LangaugeType langaugeType) {

        // The language list is parsed again on every call, so Update parses it twice, once per
        // language type.
        HashMap<Integer, IQLanguage> languages = XMLParser.GetLanguages(_context);

        if (languageIndex > 0) {

            // Every entry is scanned rather than fetched by key, and each one whose index matches
            // is checked; an index with no match changes nothing. For example, a stored index 7
            // whose entry names abc.xml is tested as languages/abc.cdr. If that file is missing, a
            // primary selection becomes 1 and a secondary one becomes 2.
            for (IQLanguage language : languages.values())
            {
                if(language.getIndex() == languageIndex)
                {
                    if(!new File("/data/data/com.ralralor.irfanulquran/files/languages/" + language.getXmlFileName().replace(".xml", ".cdr")).exists())
                    {
                        if(langaugeType == LangaugeType.PRIMARY)
                            SharedData.getAppPreferences(_context).putInt(LanguageSetting.primary.INDEX_KEY, 1);

                        if(langaugeType == LangaugeType.SECONDARY)
                            SharedData.getAppPreferences(_context).putInt(LanguageSetting.secondary.INDEX_KEY, 2);
                    }
                }
            }
        }
    }

    private enum LangaugeType {
        PRIMARY, SECONDARY
    }
}
