/*
 * Moves bookmarks, restore points and search history to database version 2 once, guarded by its
 * own preference flag. It reads all three sets of rows while the old version is current. It then
 * records version 2 in preferences and in VersionSetting.CURRENT_DATABASE_VERSION and writes every
 * row back through a new CommentsDataSource. It returns true when it ran and false when the flag
 * was already set.
 */
package com.ralralor.irfanulquran.utils.AppUpdates;

import android.content.Context;

import com.ralralor.irfanulquran.data.IQBookmark;
import com.ralralor.irfanulquran.data.IQSearchHistory;
import com.ralralor.irfanulquran.db.CommentsDataSource;
import com.ralralor.irfanulquran.settings.VersionSetting;
import com.ralralor.irfanulquran.utils.SharedData;

import java.util.ArrayList;

public class Update_003 {
    public static final String UPDATE_VERSION_NUMBER = "AppUpdateVersion_0_39";

    private Context _context;

    private boolean isDbUpdatedWithRestorePoints = false;

    Update_003(Context context)
    {
        _context = context;
    }

    public boolean Update(){
        if(SharedData.getAppPreferences(_context).getBoolean(UPDATE_VERSION_NUMBER) == false) {

            CommentsDataSource tempCommentsDataSource = new CommentsDataSource(_context);

            tempCommentsDataSource.open();
            tempCommentsDataSource.getDatabaseVersion();
            tempCommentsDataSource.close();

            tempCommentsDataSource.open();
            // All rows are read into memory before the version changes, so each list holds the
            // data as stored under the old version.
            ArrayList<IQBookmark> oldValuesForBookmarks = tempCommentsDataSource.getAllBookmarks();
            tempCommentsDataSource.close();

            tempCommentsDataSource.open();
            ArrayList<IQBookmark> oldValuesForRestorepoints = tempCommentsDataSource.getAllRestorepoints();
            tempCommentsDataSource.close();

            tempCommentsDataSource.open();
            ArrayList<IQSearchHistory> oldSearchHistoryItems = tempCommentsDataSource.getAllSearchHistoryItems();
            tempCommentsDataSource.close();

            SharedData.getAppPreferences(_context).putInt("database_version", 2);
            VersionSetting.CURRENT_DATABASE_VERSION = 2;

            // A fresh data source is built after the version is set, so the writes below go
            // through an instance created under version 2.
            tempCommentsDataSource = new CommentsDataSource(_context);

            for(IQBookmark tempBookmark : oldValuesForBookmarks){
                tempCommentsDataSource.open();
                tempCommentsDataSource.createBookmark(tempBookmark);
                tempCommentsDataSource.close();
            }

            // Restore points go back in through createBookmark, the same call used for bookmarks,
            // and search items go in through createSearchItem. Each insert opens and closes the
            // source on its own.
            for(IQBookmark tempRestorepoint : oldValuesForRestorepoints){
                tempCommentsDataSource.open();
                tempCommentsDataSource.createBookmark(tempRestorepoint);
                tempCommentsDataSource.close();
            }

            for(IQSearchHistory tempSearchHistoryItem : oldSearchHistoryItems){
                tempCommentsDataSource.open();
                tempCommentsDataSource.createSearchItem(tempSearchHistoryItem);
                tempCommentsDataSource.close();
            }

            SharedData.getAppPreferences(_context).putBoolean(UPDATE_VERSION_NUMBER, true);

            return true;
        }

        return false;
    }

}
