/*
 * Stores and reads bookmarks, restore points and search-history rows through one writable SQLite
 * handle. The constructor builds the helper, open() must run before any query method because each
 * of them uses the database field that open() sets, and close() releases the connection through
 * the helper. Write methods build ContentValues, run a lookup first to drop or refuse duplicates,
 * insert, and in most cases read the new row back by its id. Row reads go through cursorToBookmark
 * or cursorSearchItem, which read columns by position, so the column order of the CREATE
 * statements and the projection arrays must stay aligned.
 */
package com.ralralor.irfanulquran.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralralor.irfanulquran.data.IQBookmark;
import com.ralralor.irfanulquran.data.IQSearchHistory;

import java.util.ArrayList;

public class CommentsDataSource {

	// Database fields
	private SQLiteDatabase database;
	private SQLiteHelper dbHelper;
	/**
	 * Projection for the bookmarks table in creation order; cursorToBookmark reads indexes 0 to 8
	 * against this order.
	 */
	private String[] allColumnsBookmarks = {SQLiteHelper.COLUMN_ID,
			SQLiteHelper.COLUMN_BKTYPE, SQLiteHelper.COLUMN_SURAINDEX,
			SQLiteHelper.COLUMN_AYAINDEX, SQLiteHelper.COLUMN_TIMESTAMP,
			SQLiteHelper.COLUMN_AYAINDEXINQURAN, SQLiteHelper.COLUMN_PARTINDEX,SQLiteHelper.COLUMN_NOTES,SQLiteHelper.COLUMN_CATEGORY };

	/**
	 * Projection for search history in creation order, matching the positions 0 to 4 that
	 * cursorSearchItem reads.
	 */
	private String[] allColumnsSearchHistory = {SQLiteHelper.COLUMN_ID,
			SQLiteHelper.COLUMN_LANGUAGETYPE,
			SQLiteHelper.COLUMN_LANGINDEX,
			SQLiteHelper.COLUMN_LANGSEARCHTEXT,
			SQLiteHelper.COLUMN_TIMESTAMP};
	public CommentsDataSource(Context context) {
		dbHelper = new SQLiteHelper(context);
	}

	/**
	 * Must run before the other methods here, since it assigns the database field they all use;
	 * createRestorepoint calls it again partway through.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Returns every search-history row in table order, of every language; on an empty table the
	 * cursor is already after the last row, so the loop does not run.
	 */
	public ArrayList<IQSearchHistory> getAllSearchHistoryItems() {
		ArrayList<IQSearchHistory> searchHistoryItems = new ArrayList<IQSearchHistory>();

		String selectQuery = "SELECT * FROM " + SQLiteHelper.TABLE_SEARCH_HISTORY;

		database.getVersion();

		Cursor cursor = database.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			IQSearchHistory item = cursorSearchItem(cursor);
			searchHistoryItems.add(item);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return searchHistoryItems;
	}
	/**
	 * Filters on the language index, which is inlined into the WHERE clause as a number; an error
	 * inside the try is caught and logged rather than thrown, and the list as filled so far is
	 * returned.
	 */
	public ArrayList<IQSearchHistory> getHistoryItems(int languageIndex) {
		ArrayList<IQSearchHistory> historyItems = new ArrayList<IQSearchHistory>();
		try {
			Cursor cursor = database.query(SQLiteHelper.TABLE_SEARCH_HISTORY,
					allColumnsSearchHistory, SQLiteHelper.COLUMN_LANGINDEX
							+ " = " + languageIndex, null, null, null, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				IQSearchHistory item = cursorSearchItem(cursor);
				historyItems.add(item);
				cursor.moveToNext();
			}
			// Make sure to close the cursor
			cursor.close();
		} catch (Exception e) {
			Log.d("ERROR: ", e.getMessage());
		}
		return historyItems;
	}
	/**
	 * Moves a search to the top of history by deleting an earlier row with the same text,
	 * inserting the new one and reading it back by the returned id, so the result carries the
	 * generated _id. Only the first matching row is deleted, and the text match ignores language.
	 */
	public IQSearchHistory createSearchItem(IQSearchHistory searchItem) {
		String searchedText = searchItem.getSearchedText();
		ContentValues values = new ContentValues();
		values.put(SQLiteHelper.COLUMN_LANGUAGETYPE, searchItem.getLanguageType());
		values.put(SQLiteHelper.COLUMN_LANGINDEX, searchItem.getLanguageIndex());
		values.put(SQLiteHelper.COLUMN_LANGSEARCHTEXT, searchItem.getSearchedText());
		values.put(SQLiteHelper.COLUMN_TIMESTAMP, searchItem.getTimeStamp());
		// Deleting Existing
		String selectQueryCheckDup = "SELECT * FROM "
				+ SQLiteHelper.TABLE_SEARCH_HISTORY + " WHERE "
				+  SQLiteHelper.COLUMN_LANGSEARCHTEXT + " =? ;" ;
		// The text is bound as a parameter, so quotes in a search are matched literally instead of
		// becoming part of the SQL.
		Cursor cursorD = database.rawQuery(selectQueryCheckDup,new String[]{searchedText} );
		if (cursorD.getCount() > 0) {
			cursorD.moveToFirst();
			// Deleting same search text
			database.delete(SQLiteHelper.TABLE_SEARCH_HISTORY,
					SQLiteHelper.COLUMN_ID + " = "
							+ cursorD.getInt(cursorD
									.getColumnIndex(SQLiteHelper.COLUMN_ID)), null);
		}
		cursorD.close();
		// insert returns -1 when it fails, and in that case the lookup by id below finds no row.
		long insertId = database.insert(SQLiteHelper.TABLE_SEARCH_HISTORY, null,
				values);
		Cursor cursor = database.query(SQLiteHelper.TABLE_SEARCH_HISTORY,
				allColumnsSearchHistory, SQLiteHelper.COLUMN_ID + " = "
						+ insertId, null, null, null, null);
		cursor.moveToFirst();
		IQSearchHistory newHistoryItem = cursorSearchItem(cursor);
		cursor.close();
		return newHistoryItem;
	}
	/**
	 * Overwrites every mapped column of the row whose _id equals bookmark.getId(), using the same
	 * mapping as inserts.
	 */
	public void updateBookmark (IQBookmark bookmark){
		ContentValues values = getContentValuesForBookmarks(bookmark);
		database.update(SQLiteHelper.TABLE_BOOKMARKS, values, SQLiteHelper.COLUMN_ID+"="+bookmark.getId(), null);
	}
	/**
	 * Maps a bookmark onto every column except _id, storing type and category as their enum ids,
	 * so both must be set before this is called.
	 */
	public ContentValues getContentValuesForBookmarks(IQBookmark bookmark){
		ContentValues values = new ContentValues();
		values.put(SQLiteHelper.COLUMN_BKTYPE, bookmark.getBookmarkType().getId());
		values.put(SQLiteHelper.COLUMN_SURAINDEX, bookmark.getSuraIndex());
		values.put(SQLiteHelper.COLUMN_AYAINDEX, bookmark.getAyahIndex());
		values.put(SQLiteHelper.COLUMN_TIMESTAMP, bookmark.getTimeMillies());
		values.put(SQLiteHelper.COLUMN_AYAINDEXINQURAN, bookmark.getAyahIndexInQuran());
		values.put(SQLiteHelper.COLUMN_PARTINDEX, bookmark.getPartIndex());
		values.put(SQLiteHelper.COLUMN_NOTES, bookmark.getBookmarkNote());
		values.put(SQLiteHelper.COLUMN_CATEGORY, bookmark.getBookmarkCategory().getId());
		return values;
	}
	/**
	 * Adds a restore point unless it matches the newest one already stored, returning false for
	 * that case or for any caught exception and true after inserting. Once ten or more exist it
	 * removes the oldest before inserting, so a list of ten stays at ten.
	 */
	public boolean createRestorepoint(IQBookmark bookmark){
		ContentValues values = getContentValuesForBookmarks(bookmark);
		database.needUpgrade(100);
	try{
		// Newest first by timestamp, so the first row is the latest restore point and the last row
		// is the oldest.
		String selectQueryCheckDup = "SELECT * FROM "
				+ SQLiteHelper.TABLE_BOOKMARKS + " WHERE "
				+  SQLiteHelper.COLUMN_CATEGORY + "="+IQBookmark.BookmarkCategory.RESTOREPOINT.getId() +" ORDER BY " + SQLiteHelper.COLUMN_TIMESTAMP + " DESC ";
		Cursor cursorLast = database.rawQuery(selectQueryCheckDup,null);
		if (cursorLast.getCount() > 0) {
			cursorLast.moveToFirst();
			IQBookmark bookmarkLast = cursorToBookmark(cursorLast);
			// Compares sura, ayah, part and type but not notes; for example, if the newest point
			// is sura 2, ayah 5, part 1 and the new one is equal in all four fields, nothing is
			// written and the method returns false.
			if(bookmarkLast.getSuraIndex() == bookmark.getSuraIndex()
					&& bookmarkLast.getAyahIndex() == bookmark.getAyahIndex()
						&& bookmarkLast.getPartIndex() == bookmark.getPartIndex()
							&& bookmarkLast.getBookmarkType() == bookmark.getBookmarkType()){
				cursorLast.close();
				return false;
			}
		}
		// The oldest restore point is removed by matching its timestamp across the whole table, so
		// any bookmark row with that exact timestamp is deleted along with it.
		if(cursorLast.getCount() >= 10){
			cursorLast.moveToLast();
			IQBookmark lastRestorepoint = cursorToBookmark(cursorLast);
			open();
			database.delete(SQLiteHelper.TABLE_BOOKMARKS,
					SQLiteHelper.COLUMN_TIMESTAMP + "=?", new String[]{String.valueOf(lastRestorepoint.getTimeMillies())});
		}
		cursorLast.close();
		open();
		long insertId = database.insert(SQLiteHelper.TABLE_BOOKMARKS, null,
				values);
		Cursor cursor = database.query(SQLiteHelper.TABLE_BOOKMARKS,
				allColumnsBookmarks, SQLiteHelper.COLUMN_ID + " = "
						+ insertId, null, null, null, null);
		cursor.close();
		return true;}
		catch(Exception e){
		Log.e("Error",e.getMessage());
			return false;
		}
	}
	/**
	 * Inserts only when no row has the same sura, ayah, category and type, and returns the stored
	 * copy with its new _id; if a matching row exists it returns null and writes nothing.
	 */
	public IQBookmark createBookmark(IQBookmark bookmark) {
		ContentValues values = getContentValuesForBookmarks(bookmark);
		database.needUpgrade(100);
		String selectQueryCheckDup = "SELECT * FROM "
				+ SQLiteHelper.TABLE_BOOKMARKS + " WHERE "
				+  SQLiteHelper.COLUMN_SURAINDEX + "="+bookmark.getSuraIndex()
				+ " AND "+  SQLiteHelper.COLUMN_AYAINDEX + "="+bookmark.getAyahIndex()
				+ " AND "+  SQLiteHelper.COLUMN_CATEGORY + "="+bookmark.getBookmarkCategory().getId() +" AND "+ SQLiteHelper.COLUMN_BKTYPE +"="+bookmark.getBookmarkType().getId() ;
		// The part index joins the duplicate key only for part-or-juz bookmarks; for other types,
		// two bookmarks that differ only by part count as duplicates.
		if(bookmark.getBookmarkType() == IQBookmark.BookmarkType.PART_OR_JUZ){
			selectQueryCheckDup = selectQueryCheckDup + " AND "+ SQLiteHelper.COLUMN_PARTINDEX + "="+bookmark.getPartIndex() ;
		}
		Cursor cursorD = database.rawQuery(selectQueryCheckDup, null);
		if (cursorD.getCount() == 0) {
			cursorD.close();
			long insertId = database.insert(SQLiteHelper.TABLE_BOOKMARKS, null,
					values);
			Cursor cursor = database.query(SQLiteHelper.TABLE_BOOKMARKS,
					allColumnsBookmarks, SQLiteHelper.COLUMN_ID + " = "
							+ insertId, null, null, null, null);
			cursor.moveToFirst();
			IQBookmark newBookmark = cursorToBookmark(cursor);
			cursor.close();
			return newBookmark;
		} else {
			cursorD.close();
			return null;
		}
	}
	public ArrayList<String> getAllCoulumns(String tableName) {

		ArrayList<String> columns = new ArrayList<String>();
		String sqlTableQuery = "PRAGMA table_info (bookmarks)";
		Cursor cursor = database.rawQuery(sqlTableQuery, null);
		cursor.moveToFirst();
		do {
			columns.add(cursor.getString(1));
		} while (cursor.moveToNext());
		cursor.close();

		return columns;
	}
	/**
	 * Removes only the history rows whose language index is above zero and reports whether at
	 * least one row was deleted.
	 */
	public boolean deleteSearchHistory()
	{
		return database.delete(SQLiteHelper.TABLE_SEARCH_HISTORY, SQLiteHelper.COLUMN_LANGINDEX + ">0", null) > 0;
	}
	/**
	 * Deletes by _id and returns the number of rows removed, which is 0 when no row has that id.
	 */
	public int deleteBookmark(IQBookmark bookmark) {
		bookmark.getAyahIndex();
		return database.delete(SQLiteHelper.TABLE_BOOKMARKS,
				SQLiteHelper.COLUMN_ID + " = " + bookmark.getId(), null);

	}

	public int getDatabaseVersion() {
		return database.getVersion();
	}

	/**
	 * Sets SQLite's user_version, which SQLiteOpenHelper compares with its requested version on
	 * open to decide whether to run onUpgrade.
	 */
	public void setDatabaseVersion(int databaseVersion) {
		database.setVersion(databaseVersion);
	}

	/**
	 * Together with createTable and the version accessors, this lets callers rebuild a table by
	 * hand; the table name and query text are run exactly as given.
	 */
	public void dropTable(String tableName) {
		database.execSQL("DROP TABLE IF EXISTS " + tableName);
	}

	public void createTable(String query) {
		database.execSQL(query);
	}

	/**
	 * Runs a caller-supplied query and maps each row with cursorToBookmark, so the query must
	 * return the bookmark columns in table order.
	 */
	public ArrayList<IQBookmark> getAllBookmarks(String sqlQuery) {
		ArrayList<IQBookmark> bookmarks = new ArrayList<IQBookmark>();

		database.getVersion();

		Cursor cursor = database.rawQuery(sqlQuery, null);

		// looping through all rows and adding to list
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			IQBookmark bookmark = cursorToBookmark(cursor);
			bookmarks.add(bookmark);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return bookmarks;

	}
	/**
	 * Returns only restore-point rows, newest first by timestamp.
	 */
	public ArrayList<IQBookmark> getAllRestorepoints() {
		ArrayList<IQBookmark> bookmarks = new ArrayList<IQBookmark>();
		String selectQuery = "SELECT * FROM "
				+ SQLiteHelper.TABLE_BOOKMARKS + " WHERE "
				+  SQLiteHelper.COLUMN_CATEGORY + "="+IQBookmark.BookmarkCategory.RESTOREPOINT.getId() +" ORDER BY " + SQLiteHelper.COLUMN_TIMESTAMP + " DESC ";

		Cursor cursor = database.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			IQBookmark bookmark = cursorToBookmark(cursor);
			bookmarks.add(bookmark);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return bookmarks;

	}
	/**
	 * Returns regular bookmarks of one type, filtering on the category and type ids inlined into
	 * the query.
	 */
	public ArrayList<IQBookmark> getAllBookmarks(IQBookmark.BookmarkType bookmarkType) {
		String sqlQuery = "select * from " + SQLiteHelper.TABLE_BOOKMARKS
				+ " where "+ SQLiteHelper.COLUMN_CATEGORY + "=" + IQBookmark.BookmarkCategory.BOOKMARK.getId()+" and " + SQLiteHelper.COLUMN_BKTYPE + "=" + bookmarkType.getId();
		return getBookmarksFromSource(sqlQuery);
	}
	public ArrayList<IQBookmark> getAllBookmarks() {
		String sqlQuery = "select * from " + SQLiteHelper.TABLE_BOOKMARKS + " where " + SQLiteHelper.COLUMN_CATEGORY + "=" + IQBookmark.BookmarkCategory.BOOKMARK.getId();
		return getBookmarksFromSource(sqlQuery);
	}
	private ArrayList<IQBookmark> getBookmarksFromSource(String sqlQuery) {
		ArrayList<IQBookmark> bookmarks = new ArrayList<IQBookmark>();

		Cursor cursor = database.rawQuery(sqlQuery, null);

		// looping through all rows and adding to list
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			IQBookmark bookmark = cursorToBookmark(cursor);
			bookmarks.add(bookmark);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return bookmarks;
	}

	private IQBookmark cursorToBookmark(Cursor cursor) {
		ArrayList<String> allCoulumns = getAllCoulumns("bookmarks");
		IQBookmark bookmark = new IQBookmark();
		bookmark.setId(cursor.getInt(0));
		bookmark.setBookmarkType(IQBookmark.BookmarkType.fromId(cursor.getInt(1)));
		bookmark.setSuraIndex(cursor.getInt(2));
		bookmark.setAyahIndex(cursor.getInt(3));
		bookmark.setTimeMillies(cursor.getLong(4));
		bookmark.setAyahIndexInQuran(cursor.getInt(5));
		bookmark.setPartIndex(cursor.getInt(6));
		if(allCoulumns.contains(SQLiteHelper.COLUMN_NOTES)){
			bookmark.setBookmarkNote(cursor.getString(7));
		}
		if(allCoulumns.contains(SQLiteHelper.COLUMN_CATEGORY)){
			bookmark.setBookmarkCategory(IQBookmark.BookmarkCategory.fromId(cursor.getInt(8)));
		}
		return bookmark;
	}
	/**
	 * Positions 0 to 4 follow the column order of the search-history CREATE statement.
	 */
	private IQSearchHistory cursorSearchItem(Cursor cursor) {
		IQSearchHistory searchHistoryItem = new IQSearchHistory();
		searchHistoryItem.setId(cursor.getInt(0));
		searchHistoryItem.setLanguageType(cursor.getInt(1));
		searchHistoryItem.setLanguageIndex(cursor.getInt(2));
		searchHistoryItem.setSearchedText(cursor.getString(3));
		searchHistoryItem.setTimeStamp(cursor.getLong(4));
		return searchHistoryItem;
	}
}
