/*
 * Defines the table and column names shared with the data source, the CREATE statements for four
 * tables, and the open helper for iqbookmarks.db. The schema version comes from a stored
 * preference rather than a constant, so changing that preference changes which version the helper
 * requests. On first creation onCreate builds all four tables; when the requested version is
 * higher than the stored one, onUpgrade drops them all and recreates them, losing every row.
 */
package com.ralralor.irfanulquran.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralralor.irfanulquran.settings.VersionSetting;
import com.ralralor.irfanulquran.utils.AppPreferences;

public class SQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_BOOKMARKS = "bookmarks";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_BKTYPE = "bktype";
	public static final String COLUMN_SURAINDEX = "suraindex";
	public static final String COLUMN_AYAINDEX = "ayaindex";
	/**
	 * COLUMN_TIMESTAMP, COLUMN_TAG_CREATED_TIMESTAMP and COLUMN_TAG_NOTE_TIMESTAMP all resolve to
	 * a column named timestamp in their own tables.
	 */
	public static final String COLUMN_TIMESTAMP = "timestamp";
	public static final String COLUMN_AYAINDEXINQURAN = "indexinq";
	public static final String COLUMN_PARTINDEX = "partindex";
	public static final String COLUMN_NOTES = "bookmarknote";
	public static final String COLUMN_CATEGORY = "bookmarkcategory";
	public static final String TABLE_SEARCH_HISTORY = "searchhistory";
	public static final String COLUMN_LANGINDEX = "langindex";
	public static final String COLUMN_LANGUAGETYPE = "langtype";	
	public static final String COLUMN_LANGSEARCHTEXT = "searchedtext";
	public static final String TABLE_TAGS = "tags";
	public static final String TABLE_TAG_DETAILS = "tagdetails";
	public static final String COLUMN_TAG_ID = "tagid";
	public static final String COLUMN_TAG_NAME = "name";
	public static final String COLUMN_TAG_DESCRIPTION = "description";
	public static final String COLUMN_TAG_COLOR = "color";
	public static final String COLUMN_TAG_CREATED_TIMESTAMP = "timestamp";
	public static final String COLUMN_TAG_NOTE = "note";
	public static final String COLUMN_TAG_NOTE_TIMESTAMP = "timestamp";
	private static final String DATABASE_NAME = "iqbookmarks.db";

	// Database creation sql statement
	public static final String DATABASE_CREATE_BOOKMARK = "CREATE TABLE "
			+ TABLE_BOOKMARKS + "(" + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT " + ", " + COLUMN_BKTYPE
			+ " integer " + "," + COLUMN_SURAINDEX + " integer " + ","
			+ COLUMN_AYAINDEX + " integer " + "," + COLUMN_TIMESTAMP
			+ " long " + "," + COLUMN_AYAINDEXINQURAN + " integer " + ","
			+ COLUMN_PARTINDEX + " integer " + "," + COLUMN_NOTES
			+ " text " + "," + COLUMN_CATEGORY
			+ " integer " + " " + ");";
	/**
	 * The column order here fixes the positions 0 to 4 that cursorSearchItem reads.
	 */
	public static final String DATABASE_CREATE_SEARCHHISTORY = "CREATE TABLE "
			+ TABLE_SEARCH_HISTORY + "(" + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT " + ", " + COLUMN_LANGUAGETYPE
			+ " integer " + "," + COLUMN_LANGINDEX + " integer " + ","
			+ COLUMN_LANGSEARCHTEXT + " text " + "," + COLUMN_TIMESTAMP
			+ " long " + ");";
	/**
	 * The tags table has its own autoincrement _id; its timestamp column records when a tag was
	 * created.
	 */
	public static final String DATABASE_CREATE_TAGS = "CREATE TABLE "
			+ TABLE_TAGS + "(" + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT " + ", " + COLUMN_TAG_NAME
			+ " text " + "," + COLUMN_TAG_DESCRIPTION + " text " + ","
			+ COLUMN_TAG_COLOR + " text " + "," + COLUMN_TAG_CREATED_TIMESTAMP
			+ " long " + " " + ");";
	/**
	 * Tag details have no _id. The composite key of tag id, sura and ayah allows one row per tag
	 * per ayah, so a second insert with the same three values fails.
	 */
	public static final String DATABASE_CREATE_TAG_DETAILS = "CREATE TABLE "
			+ TABLE_TAG_DETAILS + "(" + COLUMN_TAG_ID + " integer " + ","
			+ COLUMN_SURAINDEX + " integer " + "," + COLUMN_AYAINDEX
			+ " integer " + "," + COLUMN_TAG_NOTE + " text " + ","
			+ COLUMN_TAG_NOTE_TIMESTAMP + " long " + ", PRIMARY KEY ("
			+ COLUMN_TAG_ID + "," + COLUMN_SURAINDEX + ","
			+ COLUMN_AYAINDEX + ")" + " );";

	/**
	 * The version is read from the database_version preference and falls back to
	 * VersionSetting.CURRENT_DATABASE_VERSION; for example, a stored value of 3 against a database
	 * at version 2 triggers onUpgrade on first open.
	 */
	public SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, new AppPreferences(context).getInt(
				"database_version", VersionSetting.CURRENT_DATABASE_VERSION));
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE_BOOKMARK);
		database.execSQL(DATABASE_CREATE_SEARCHHISTORY);
		database.execSQL(DATABASE_CREATE_TAGS);
		database.execSQL(DATABASE_CREATE_TAG_DETAILS);
	}

	/**
	 * Ignores both version numbers except in the log, dropping all four tables and rebuilding them
	 * through onCreate, so bookmarks, restore points, history and tags are all lost on any
	 * upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log
				.w(SQLiteHelper.class.getName(),
						"Upgrading database from version " + oldVersion + " to "
								+ newVersion
								+ ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARKS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH_HISTORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TAGS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TAG_DETAILS);
		onCreate(db);
	}
}
