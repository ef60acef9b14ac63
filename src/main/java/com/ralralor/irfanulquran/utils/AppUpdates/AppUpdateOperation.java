/*
 * Runs the one-time upgrade steps after a new app version is installed and holds the shared
 * helpers those steps call. RunOnceOnAppUpdate builds each Update_ class with the context and
 * calls its Update in a fixed order. The steps shown guard themselves with a preference flag, so
 * calling this again skips work already done. UpdateFiles applies a list of StorageFileToBeUpdated
 * entries to app storage. UpgradeDatabaseForBookmarks rebuilds the bookmarks table around its
 * existing rows, and migrateRestorePointsToTheDatabase moves the two restore points out of
 * preferences.
 */
package com.ralralor.irfanulquran.utils.AppUpdates;

import android.content.Context;
import android.util.Log;

import com.ralralor.irfanulquran.data.IQBookmark;
import com.ralralor.irfanulquran.db.CommentsDataSource;
import com.ralralor.irfanulquran.settings.DefaultSetting;
import com.ralralor.irfanulquran.utils.SharedData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * This class is used to automate the tasks after update when app version changes
 * This is much easier than manually putting operations of files and user settings after update
 */
public class AppUpdateOperation {

    /**
     * Constructor
     */
    public AppUpdateOperation(){

    }

    /**
     * This method will be called only once when a new version of the app gets installed on the device
     * It has to be called before all other UI elements gets initialized
     * @param context
     */
    public void RunOnceOnAppUpdate(Context context){
        /*
        Update classes
         */
        Update_001 update_001 = new Update_001(context);
        // The order follows the class number, not the version in each flag key: Update_001 uses
        // the 1_12 key yet runs before Update_002 with 0_38. The order also matters for data.
        // Update_001 moves language files into the languages folder before Update_005 checks for
        // them there, and Update_002 rebuilds the bookmarks table before Update_003 reads it back.
        update_001.Update();

        Update_002 update_002 = new Update_002(context);
        update_002.Update();

        Update_003 update_003 = new Update_003(context);
        update_003.Update();

        Update_004 update_004 = new Update_004(context);
        update_004.Update();

        Update_005 update_005 = new Update_005(context);
        update_005.Update();

        Update_006 update_006 = new Update_006(context);
        update_006.Update();

        Update_007 update_007 = new Update_007(context);
        update_007.Update();

        Update_008 update_008 = new Update_008(context);
        update_008.Update();

    }


    /**
     * Reads every bookmark row with oldQuery. Only when isrecreateTable is true does it drop the
     * bookmarks table, create it with the columns below and insert the saved rows again; with
     * false the rows are read and nothing changes. The read has to come first, because the drop
     * discards the rows it would return. The data source is opened and closed around each single
     * operation.
     */
    public static void UpgradeDatabaseForBookmarks(Context context, String oldQuery, boolean isrecreateTable) {
        CommentsDataSource tempCommentsDataSource = new CommentsDataSource(context);

        ArrayList<IQBookmark> oldValuesForBookmarks = null;

        tempCommentsDataSource.open();
        oldValuesForBookmarks = tempCommentsDataSource.getAllBookmarks(oldQuery);
        tempCommentsDataSource.close();

        if (isrecreateTable) {
            tempCommentsDataSource.open();
            tempCommentsDataSource.dropTable("bookmarks");
            tempCommentsDataSource.close();

            tempCommentsDataSource.open();
            String CREATE_BOOKMARKS_TABLE = "CREATE TABLE bookmarks("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT , "
                    + "bktype integer ,"
                    + "suraindex integer ,"
                    + "ayaindex integer ,"
                    + "timestamp long ,"
                    + "indexinq integer ,"
                    + "partindex integer ,"
                    + "bookmarknote text ,"
                    + "bookmarkcategory integer  );";
            tempCommentsDataSource.createTable(CREATE_BOOKMARKS_TABLE);
            tempCommentsDataSource.close();

            for (IQBookmark tempBookmark : oldValuesForBookmarks) {
                tempCommentsDataSource.open();
                tempCommentsDataSource.createBookmark(tempBookmark);
                tempCommentsDataSource.close();
            }
        }
    }

    /**
     * Migrates the restore point from preferences to database
     * Restore points are used for saving the last read versen in chapter mode or part (juz) mode
     */
    public static void migrateRestorePointsToTheDatabase(Context context) {

        IQBookmark chapterRp = new IQBookmark();
        IQBookmark partRp;

        try {
            String[] chapterRestorPointParts;
            String[] partRestorPointParts;

            // Each restore point is kept in preferences as a colon-separated string:
            // restorepoint_1 feeds the chapter point and restorepoint_2 the part point. A stored
            // value is split into its fields, turned into an IQBookmark and its key removed. A
            // missing key falls back to the default field array from DefaultSetting.
            if (SharedData.getAppPreferences(context).contains("restorepoint_1")) {
                chapterRestorPointParts = SharedData.getAppPreferences(context).getString("restorepoint_1").split(":");

                chapterRp = IQBookmark.getRestorepoint(chapterRestorPointParts);

                SharedData.getAppPreferences(context).removeItem("restorepoint_1");
            } else {
                chapterRestorPointParts = DefaultSetting.DEFAULT_RESTOREPOINT_CHAPTER_ARRAY_VALUE;

                chapterRp = IQBookmark.getRestorepoint(chapterRestorPointParts);
            }

            if (SharedData.getAppPreferences(context).contains("restorepoint_2")) {
                partRestorPointParts = SharedData.getAppPreferences(context).getString("restorepoint_2").split(":");

                partRp = IQBookmark.getRestorepoint(partRestorPointParts);

                SharedData.getAppPreferences(context).removeItem("restorepoint_2");
            } else {
                partRestorPointParts = DefaultSetting.DEFAULT_RESTOREPOINT_PART_ARRAY_VALUE;

                partRp = IQBookmark.getRestorepoint(partRestorPointParts);
            }

            // Both points are saved only after both were built. An exception anywhere in the try
            // block is logged and skips the remaining steps, so a failure before this line saves
            // neither.
            IQBookmark.saveRestorePoint(context, chapterRp);
            IQBookmark.saveRestorePoint(context, partRp);

        } catch (Exception e) {
            Log.e("ERROR: ", e.getMessage());
        }
    }

    /**
     * Updates or copies files provided in the input parameter
     * @param filesToBeUpdated
     */
    public static void UpdateFiles(List<StorageFileToBeUpdated> filesToBeUpdated){
        // Each entry is handled on its own: its base folder is created when missing, and then
        // MigrateLanguageFiles and RewriteFile each have a step below. Add, Delete and None stop
        // after the folder check. The stages sit in separate try blocks that log what they catch.
        for(StorageFileToBeUpdated f : filesToBeUpdated) {

            try {
                final File file = new File(f.FileStorageBasePath);
                if(!file.exists() ){
                    file.mkdirs();
                }
            }
            catch (Exception e){
                Log.d("ERROR-4:", e.getMessage());
            }

            try{
                if(f.Operation == UpdateOperation.MigrateLanguageFiles){
                    File f1 = new File(f.FileStorageBasePath);
                    File[] files = f1.listFiles();

                    if (files != null) {//only continue if current directory contains files
                        for (File file : files) {
                            String fileName = file.getPath();

                            // Full paths are compared, so these skips apply only when
                            // FileStorageBasePath is the app's files folder, as Update_001 passes
                            // it. The skipped entries are meta, rList, gaClientId and the
                            // languages target folder itself. Every other child is treated as a
                            // folder of language files.
                            if(fileName.equals("/data/data/com.ralralor.irfanulquran/files/meta") || fileName.equals("/data/data/com.ralralor.irfanulquran/files/rList") || fileName.equals("/data/data/com.ralralor.irfanulquran/files/gaClientId")){
                                continue;
                            }
                            else if(fileName.equals("/data/data/com.ralralor.irfanulquran/files/languages")){
                                continue;
                            }
                            else {
                                try {
                                    final File languageFile = new File(fileName);//a file to delete
                                    final File[] filesLanguages = languageFile.listFiles();
                                    // Each file is moved up into languages/, for example
                                    // files/xy/a.cdr to languages/a.cdr. When languages/a.cdr
                                    // already exists the file is not moved, and the
                                    // deleteDirectory call below removes it together with its
                                    // folder.
                                    for (File langaugeFile : filesLanguages) {
                                        String[] tempParts = langaugeFile.getAbsolutePath().split("/");
                                        String fileNameFromPath = tempParts[tempParts.length - 1];
                                        // java.io.File collapses the doubled slash, so this tests
                                        // languages/<name>.
                                        if (!new File("/data/data/com.ralralor.irfanulquran/files/languages/" + "/" + fileNameFromPath).exists()) {

                                            try {
                                                FileUtils.moveFileToDirectory(langaugeFile, new File("/data/data/com.ralralor.irfanulquran/files/languages/"), true);
                                            } catch (Exception e) {
                                                Log.e("ERROR-1:", e.getMessage());
                                            }
                                        }
                                    }

                                    try {
                                        FileUtils.deleteDirectory(languageFile);
                                    } catch (Exception e) {
                                        Log.e("ERROR-2:", e.getMessage());
                                    }


                                } catch (Exception e) {
                                    Log.d("ERROR-3: ", e.getMessage());
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e){
                Log.d("ERROR-6:", e.getMessage());
            }

            //Rewrite file anyway, don't fail for inner try catch
            if(f.Operation == UpdateOperation.RewriteFile) {
                try {
                    // Despite the operation's name, this only deletes the file at base path plus
                    // file name; nothing here writes a new copy. The two strings are joined
                    // directly, so FileStorageBasePath must end with a slash, as the entries in
                    // Update_001 and Update_005 do.
                    final File file = new File(f.FileStorageBasePath + f.FileName);
                    if (file.exists()) file.delete();
                } catch (Exception e) {
                    Log.d("ERROR-5:", e.getMessage());
                }
            }

        }
    }

}
