/*
 * Runs a one-time update guarded by a preference flag. It rewrites the language configuration and
 * fonts files in the meta folder, then converts the stored Arabic attribute value to a verse text
 * attribute name. It writes that name to both the arabic_attribute and script keys. If the
 * conversion throws, both keys get the default script instead. The flag is set last, so the update
 * runs only once unless a step fails before that point.
 */
package com.ralralor.irfanulquran.utils.AppUpdates;

import android.content.Context;

import com.ralralor.irfanulquran.data.IQVerseTextAttribute;
import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.utils.SharedData;

import java.util.ArrayList;
import java.util.List;

public class Update_008
{

    Update_008(Context context)
    {
        _context = context;
    }

    public boolean Update()
    {
        if (!SharedData.getAppPreferences(_context).getBoolean(
                UPDATE_VERSION_NUMBER))
        {
            List<StorageFileToBeUpdated> filesToBeUpdated = new ArrayList<StorageFileToBeUpdated>();

            // Update Language Configuration xml.
            filesToBeUpdated.add(new StorageFileToBeUpdated(
                    AppStorageFile.LanguageConfiguration,
                    UpdateOperation.RewriteFile, "language_configuration.cdr",
                    "/data/data/com.ralralor.irfanulquran/files/meta/"));

            // Update Fonts file.
            filesToBeUpdated
                    .add(new StorageFileToBeUpdated(AppStorageFile.Fonts,
                            UpdateOperation.RewriteFile, "fonts.cdr",
                            "/data/data/com.ralralor.irfanulquran/files/meta/"));

            AppUpdateOperation.UpdateFiles(filesToBeUpdated);
            // Any exception while reading, mapping or writing the Arabic setting sends both keys
            // to the default script. This includes a null stored value, which fails on equals.
            try
            {
                // Change format of Arabic Script
                String arabicAttibuteType = SharedData.getAppPreferences(
                        _context).getString(
                        "arabic_attribute");

                // Example: a stored "text" becomes the Uthmani South Asian text name; any other
                // stored value becomes the general Arab text name.
                if (arabicAttibuteType.equals("text"))
                    arabicAttibuteType = IQVerseTextAttribute.UTHMANI_SOUTHASIAN_TEXT
                            .getName();
                else
                    arabicAttibuteType = IQVerseTextAttribute.GENERAL_ARAB_TEXT
                            .getName();

                // The same mapped name goes into both the old arabic_attribute key and the script
                // key, so the two agree after the update.
                SharedData.getAppPreferences(_context).putString(
                        "arabic_attribute", arabicAttibuteType);
                SharedData.getAppPreferences(_context).putString(
                        "script",
                        arabicAttibuteType);
            } catch (Exception ex)
            {
                SharedData.getAppPreferences(_context).putString(
                        "script",
                        Settings.languages.arabic.DEFAULT_SCRIPT);
                SharedData.getAppPreferences(_context).putString(
                        "arabic_attribute",
                        Settings.languages.arabic.DEFAULT_SCRIPT);
            }

            SharedData.getAppPreferences(_context).putBoolean(
                    UPDATE_VERSION_NUMBER, true);
            return true;
        }
        return false;
    }

    /**
     * Preference key that is checked before the work and set after it; while it reads false,
     * Update repeats the whole process.
     */
    public static String UPDATE_VERSION_NUMBER = "AppUpdateVersion_2_12_194_6";

    private Context _context;

    private enum LangaugeType
    {
        PRIMARY, SECONDARY;
    }
}
