/*
 * Runs a one-time data update guarded by a boolean app preference. When the flag is unset, Update
 * rewrites the surah and part metadata files in the app's meta folder through AppUpdateOperation,
 * records the flag and returns true. Once the flag is set, later calls do nothing and return
 * false. A private helper sets a selected language back to a default index when that language's
 * data file is missing.
 */
package com.ralralor.irfanulquran.utils.AppUpdates;

import android.content.Context;

import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.XMLParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Update_006
{
	/**
	 * Preference key that marks this update as done; it has to differ from the other updates'
	 * keys, or one update's flag would make another skip.
	 */
	public static final String UPDATE_VERSION_NUMBER = "AppUpdateVersion_2_23";

	private boolean isDbUpdatedWithRestorePoints = false;

	private Context _context;

	Update_006(Context context)
	{
		_context = context;
	}

	public boolean Update()
	{
		if (!SharedData.getAppPreferences(_context).getBoolean(
				UPDATE_VERSION_NUMBER))
		{
			List<StorageFileToBeUpdated> filesToBeUpdated = new ArrayList<StorageFileToBeUpdated>();
			filesToBeUpdated.add(new StorageFileToBeUpdated(
					AppStorageFile.Surahs,
					UpdateOperation.RewriteFile, "suras.cdr",
					"/data/data/com.ralralor.irfanulquran/files/meta/"));
			filesToBeUpdated.add(new StorageFileToBeUpdated(
					AppStorageFile.Parts,
					UpdateOperation.RewriteFile, "parts.cdr",
					"/data/data/com.ralralor.irfanulquran/files/meta/"));
			
			// The flag is written only after UpdateFiles returns, so if it throws, the flag stays
			// unset and the update runs again on the next call.
			AppUpdateOperation.UpdateFiles(filesToBeUpdated);
			SharedData.getAppPreferences(_context).putBoolean(
					UPDATE_VERSION_NUMBER, true);
			return true;
		}
		return false;
	}

	private void resetLanguageIfFileMissing(int LangaugeIndex,
			LangaugeType langaugeType)
	{
		HashMap<Integer, IQLanguage> languages = XMLParser
				.GetLanguages(_context);
		// Indices of zero or below are skipped. For a matching language whose file name, with .xml
		// swapped for .cdr, is absent from the languages folder, primary falls back to index 1 and
		// secondary to index 2.
		if (LangaugeIndex > 0)
		{
			for (IQLanguage language : languages.values())
			{
				if (language.getIndex() == LangaugeIndex)
				{
					File langFile = new File("/data/data/com.ralralor.irfanulquran/files/languages/"
							+ language.getXmlFileName().replace(".xml", ".cdr"));
					if (!langFile.exists())
					{
						if (langaugeType == LangaugeType.PRIMARY)
							SharedData
									.getAppPreferences(_context)
									.putInt(Settings.languages.primary.INDEX_KEY,
											1);
						if (langaugeType == LangaugeType.SECONDARY)
							SharedData
									.getAppPreferences(_context)
									.putInt(Settings.languages.secondary.INDEX_KEY,
											2);
					}
				}
			}
		}
	}

	private enum LangaugeType
	{
		PRIMARY, SECONDARY;
	}
}
