/*
 * Runs a one-time update guarded by its own preference flag. It rewrites the language
 * configuration file in the meta folder, then stores the recitation language's default foreground
 * name, and finally sets the flag so the work is not repeated.
 */
package com.ralralor.irfanulquran.utils.AppUpdates;

import android.content.Context;

import com.ralralor.irfanulquran.settings.LanguageSetting;
import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.utils.SharedData;

import java.util.ArrayList;
import java.util.List;

public class Update_007
{
	public static final String UPDATE_VERSION_NUMBER = "AppUpdateVersion_2_34";

	private Context _context;

	Update_007(Context context)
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
			
			// Files are rewritten first; the next step then replaces any stored recitation
			// foreground with the default name.
			AppUpdateOperation.UpdateFiles(filesToBeUpdated);	
			
			// Add Default Foreground to Language
			SharedData
			.getAppPreferences(_context)
			.putString(
					Settings.languages.recitation.FOREGROUND_KEY,
					((LanguageSetting.LanguageRecitation) Settings.languages.recitation).DEFAULT_FOREGROUND_NAME);
			
			// The flag is set only after both steps, so a throw from either leaves the update
			// pending for the next call.
			SharedData.getAppPreferences(_context).putBoolean(
					UPDATE_VERSION_NUMBER, true);
			return true;
		}
		return false;
	}

	private enum LangaugeType
	{
		PRIMARY, SECONDARY;
	}
}
