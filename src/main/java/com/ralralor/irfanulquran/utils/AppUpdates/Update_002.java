/*
 * Resets display preferences and upgrades stored data once, guarded by its own preference flag. It
 * sets the foreground colour of the arabic, primary, secondary and recitation text, and the
 * background, to their defaults. It then normalises any stored font sizes, rebuilds the bookmarks
 * table around its existing rows and moves the two restore points from preferences into the
 * database. Finally it sets the flag and returns true; later calls return false.
 */
package com.ralralor.irfanulquran.utils.AppUpdates;

import android.content.Context;

import com.ralralor.irfanulquran.data.IQFontSize;
import com.ralralor.irfanulquran.settings.DefaultSetting;
import com.ralralor.irfanulquran.settings.LanguageSetting;
import com.ralralor.irfanulquran.utils.SharedData;

/**
 *Update class for appupdates
 */
public class Update_002 {
    public static final String UPDATE_VERSION_NUMBER = "AppUpdateVersion_0_38";

    private Context _context;

    Update_002(Context context)
    {
        _context = context;
    }

    public boolean Update(){
        if(SharedData.getAppPreferences(_context).getBoolean(UPDATE_VERSION_NUMBER) == false) {

            // Changed Field values for Language Colors and backgroundds

            SharedData.getAppPreferences(_context).putString(LanguageSetting.arabic.FOREGROUND_KEY, LanguageSetting.arabic.DEFAULT_FOREGROUND_NAME);
            SharedData.getAppPreferences(_context).putString(LanguageSetting.primary.FOREGROUND_KEY, ((LanguageSetting.LanguagePrimary) LanguageSetting.primary).DEFAULT_FOREGROUND_NAME);
            SharedData.getAppPreferences(_context).putString(LanguageSetting.secondary.FOREGROUND_KEY, ((LanguageSetting.LanguageSecondary) LanguageSetting.secondary).DEFAULT_FOREGROUND_NAME);
            SharedData.getAppPreferences(_context).putString(LanguageSetting.recitation.FOREGROUND_KEY, ((LanguageSetting.LanguageRecitation) LanguageSetting.recitation).DEFAULT_FOREGROUND_NAME);
            SharedData.getAppPreferences(_context).putString(LanguageSetting.commonSetting.BACKGROUND_KEY, DefaultSetting.DEFAULT_BACKGROUND_VALUE);

            String[] fontKeys = {LanguageSetting.arabic.FONT_SIZE_KEY, LanguageSetting.primary.FONT_SIZE_KEY, LanguageSetting.secondary.FONT_SIZE_KEY, LanguageSetting.recitation.FONT_SIZE_KEY};

            // Only font size keys already present are rewritten, each through
            // IQFontSize.validateFontSizeValue, so a key that was never stored stays absent.
            for (String fontSizeKey : fontKeys) {
                if (SharedData.getAppPreferences(_context).contains(fontSizeKey)) {
                    String fontSize = SharedData.getAppPreferences(_context).getString(fontSizeKey);
                    fontSize = IQFontSize.validateFontSizeValue(fontSize);
                    SharedData.getAppPreferences(_context).putString(fontSizeKey, fontSize);
                }
            }
            // Changed Field values for Language Colors and backgroundds

            // Performing Database operations for appropreate new version
            AppUpdateOperation.UpgradeDatabaseForBookmarks(_context, "SELECT * FROM bookmarks", true);
            // Runs after the bookmarks rebuild above, so the restore points saved here are not
            // among the rows that rebuild copied.
            AppUpdateOperation.migrateRestorePointsToTheDatabase(_context);
            // Performing Databasse operations for appropreate new version

            SharedData.getAppPreferences(_context).putBoolean(UPDATE_VERSION_NUMBER, true);

            return true;
        }

        return false;
    }

}
