/*
 * Models a saved position given by sura, aya and part indices, tagged as a bookmark or a restore
 * point. Static helpers each open a new CommentsDataSource, run one read or insert, and close it
 * again, so no connection is held between calls. Lookups fetch all stored bookmarks and scan them
 * in memory, matching fields according to BookmarkType. Restore points arrive as a string array
 * and are parsed by position in getRestorepoint.
 */
package com.ralralor.irfanulquran.data;

import android.content.Context;
import android.util.Log;

import com.ralralor.irfanulquran.db.CommentsDataSource;

import java.util.ArrayList;

public class IQBookmark {

    /**
     * ayahIndex is what equals, hashCode and every lookup compare; ayahIndexInQuran is set in this
     * class only by the copy constructor and getRestorepoint, and no lookup matches on it.
     */
    private int id, suraIndex, ayahIndex, ayahIndexInQuran, partIndex;
    private String key, bookmarkNote;
    private long timeMillies;
    private int adapterPosition;
    private BookmarkType bookmarkType;
    private BookmarkCategory bookmarkCategory;

    /**
     * Ids 0 and 1 are the numeric forms handed to and from storage; fromId maps them back to
     * constants.
     */
    public enum BookmarkCategory {
        RESTOREPOINT(0),
        BOOKMARK(1);

        private int bookmarkCategoryId = 0;

        BookmarkCategory(int bookmarkCategoryId) {
            this.bookmarkCategoryId = bookmarkCategoryId;
        }

        public String getName() {
            return this.toString();
        }

        public int getId() {
            return bookmarkCategoryId;
        }

        /**
         * Linear scan over values(); an id with no constant, such as 5, returns null instead of
         * throwing, so callers must check for null.
         */
        public static BookmarkCategory fromId(int id) {
            for (BookmarkCategory type : values()) {
                if (type.getId() == id) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Field-by-field copy; the shared Strings and enums are immutable, so later setter calls on
     * either object leave the other unchanged.
     */
    public IQBookmark(IQBookmark iqBookmark) {
        this.id = iqBookmark.id;
        this.key = iqBookmark.key;
        this.bookmarkType = iqBookmark.bookmarkType;
        this.ayahIndex = iqBookmark.ayahIndex;
        this.ayahIndexInQuran = iqBookmark.ayahIndexInQuran;
        this.suraIndex = iqBookmark.suraIndex;
        this.adapterPosition = iqBookmark.adapterPosition;
        this.timeMillies = iqBookmark.timeMillies;
        this.partIndex = iqBookmark.partIndex;
        this.bookmarkNote = iqBookmark.bookmarkNote;
        this.bookmarkCategory = iqBookmark.bookmarkCategory;
    }

    /**
     * Sets only ayahIndex, which is all that equals and hashCode inspect.
     */
    public IQBookmark(int ayahIndex) {
        this.ayahIndex = ayahIndex;
    }

    public IQBookmark() {
    }

    /**
     * Ids are 1, 2, 3 and 0; NONE is declared last but has id 0, so ordinal() differs from getId()
     * and must not be stored in its place.
     */
    public enum BookmarkType {
        PART_OR_JUZ(1),
        CHAPTER_OR_SURAH(2),
        ANY(3),
        NONE(0);

        private int bookmarkTypeId;

        BookmarkType(int bookmarkTypeId) {
            this.bookmarkTypeId = bookmarkTypeId;
        }

        public String getName() {
            return this.toString();
        }

        public int getId() {
            return bookmarkTypeId;
        }

        /**
         * Unknown ids give null; getRestorepoint turns every id other than 2, null included, into
         * PART_OR_JUZ.
         */
        public static BookmarkType fromId(int id) {
            for (BookmarkType type : values()) {
                if (type.getId() == id) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum Operation {
        ADD, UPDATE, DELETE, NONE;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getAyahIndex() {
        return ayahIndex;
    }

    public void setAyahIndex(int ayahIndex) {
        this.ayahIndex = ayahIndex;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getSuraIndex() {
        return suraIndex;
    }

    public void setSuraIndex(int suraIndex) {
        this.suraIndex = suraIndex;
    }

    public long getTimeMillies() {
        return timeMillies;
    }

    public void setTimeMillies(long timeMillies) {
        this.timeMillies = timeMillies;
    }

    /**
     * Compares ayahIndex only, ignoring sura, part, type and category, so aya 3 of sura 2 equals
     * aya 3 of sura 5, and List.contains or indexOf on bookmarks follow this rule.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof IQBookmark) {
            return this.ayahIndex == ((IQBookmark) o).getAyahIndex();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return ayahIndex;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public BookmarkType getBookmarkType() {
        return bookmarkType;
    }

    public void setBookmarkType(BookmarkType bookmarkType) {
        this.bookmarkType = bookmarkType;
    }

    public int getAyahIndexInQuran() {
        return ayahIndexInQuran;
    }

    public void setAyahIndexInQuran(int ayahIndexInQuran) {
        this.ayahIndexInQuran = ayahIndexInQuran;
    }

    public int getPartIndex() {
        return partIndex;
    }

    public void setPartIndex(int partIndex) {
        this.partIndex = partIndex;
    }

    public String getBookmarkNote() {
        return bookmarkNote;
    }

    public void setBookmarkNote(String bookmarkNote) {
        this.bookmarkNote = bookmarkNote;
    }

    public void setBookmarkCategory(BookmarkCategory bookmarkCategory) {
        this.bookmarkCategory = bookmarkCategory;
    }

    /**
     * Lazily replaces a null category with BOOKMARK and keeps it, so an object built without a
     * category reports BOOKMARK from then on.
     */
    public BookmarkCategory getBookmarkCategory() {
        if (bookmarkCategory == null) {
            bookmarkCategory = BookmarkCategory.BOOKMARK;
        }
        return bookmarkCategory;
    }

    /**
     * The insert itself is delegated to createRestorepoint; this method only brackets it with open
     * and close.
     */
    public static void saveRestorePoint(Context context, IQBookmark restorepoint) {
        CommentsDataSource dataSource = new CommentsDataSource(context);
        dataSource.open();
        dataSource.createRestorepoint(restorepoint);
        dataSource.close();
    }

    /**
     * Builds a probe from the aya's chapterIndex and index; the part index is copied only for
     * PART_OR_JUZ and otherwise stays 0, which the ANY branch of getBookmark still compares.
     */
    public static boolean isBookmarked(Context context, IQAya iqAya, IQBookmark.BookmarkType bookmarkType, int juzIndex) {

        IQBookmark iqBookmark = new IQBookmark();
        iqBookmark.setSuraIndex(iqAya.getChapterIndex());
        if (bookmarkType == IQBookmark.BookmarkType.PART_OR_JUZ) {
            iqBookmark.setPartIndex(juzIndex);
        }
        iqBookmark.setAyahIndex(iqAya.getIndex());
        // The category is set on the probe, but neither getBookmark overload compares it.
        iqBookmark.setBookmarkCategory(IQBookmark.BookmarkCategory.BOOKMARK);

        iqBookmark.setBookmarkType(bookmarkType);
        boolean isBookmarked = false;
        // The probe is never saved; only whether a stored match exists is reported.
        IQBookmark currentBookmark = getBookmarkIfExists(context, iqBookmark);
        if (currentBookmark != null) {
            isBookmarked = true;
        }

        return isBookmarked;

    }

    /**
     * Matching is left to getBookmarkIfExists, so a probe whose type is NONE or null always yields
     * false.
     */
    public static boolean isBookmarked(Context context, IQBookmark iqBookmark) {
        IQBookmark currentBookmark = getBookmarkIfExists(context, iqBookmark);
        boolean isBookmarked = false;
        if (currentBookmark != null) {
            isBookmarked = true;
        }
        return isBookmarked;
    }

    /**
     * CHAPTER_OR_SURAH uses the three-index overload, PART_OR_JUZ and ANY the four-index one; NONE
     * or a null type returns null without opening the data source.
     */
    public static IQBookmark getBookmarkIfExists(Context context, IQBookmark iqBookmark) {

        IQBookmark currentBookmark = null;

        if (iqBookmark.getBookmarkType() == BookmarkType.CHAPTER_OR_SURAH) {
            currentBookmark = getBookmark(context, iqBookmark.getSuraIndex(), iqBookmark.getAyahIndex(), iqBookmark.getBookmarkType());
        } else if (iqBookmark.getBookmarkType() == BookmarkType.PART_OR_JUZ) {
            currentBookmark = getBookmark(context, iqBookmark.partIndex, iqBookmark.suraIndex, iqBookmark.ayahIndex, iqBookmark.bookmarkType);
        } else if (iqBookmark.getBookmarkType() == BookmarkType.ANY) {
            currentBookmark = getBookmark(context, iqBookmark.partIndex, iqBookmark.suraIndex, iqBookmark.ayahIndex, iqBookmark.bookmarkType);
        }

        return currentBookmark;
    }

    /**
     * Expects seven numeric strings in this order: type id, sura index, aya index in Quran, time
     * in millis, adapter position, aya index, part index. Example: {"1","2","9","0","4","3","1"}
     * gives PART_OR_JUZ, sura 2, ayahIndexInQuran 9, time 0, adapter position 4, ayahIndex 3, part
     * 1.
     */
    public static IQBookmark getRestorepoint(String[] prms) {

        IQBookmark restorepoint = new IQBookmark();
        try {
            restorepoint.setBookmarkType(BookmarkType.fromId(Integer.parseInt(prms[0])) == IQBookmark.BookmarkType.CHAPTER_OR_SURAH ?
                    IQBookmark.BookmarkType.CHAPTER_OR_SURAH : IQBookmark.BookmarkType.PART_OR_JUZ);
            restorepoint.setSuraIndex(Integer.parseInt(prms[1]));
            restorepoint.setAyahIndexInQuran(Integer.parseInt(prms[2]));
            restorepoint.setTimeMillies(Long.parseLong(prms[3]));
            restorepoint.setAdapterPosition(Integer.parseInt(prms[4]));
            restorepoint.setAyahIndex(Integer.parseInt(prms[5]));
            restorepoint.setPartIndex(Integer.parseInt(prms[6]));
            restorepoint.setBookmarkCategory(IQBookmark.BookmarkCategory.RESTOREPOINT);
            restorepoint.setBookmarkNote("");

        } catch (Exception ex) {
            Log.e("ERROR: ", ex.getMessage());
        }
        return restorepoint;

    }

    /**
     * Finds a bookmark
     *
     * @param context
     * @param juzIdx
     * @param chIndex
     * @param aIndex
     * @param type
     * @return
     */
    public static IQBookmark getBookmark(Context context, int juzIdx, int chIndex, int aIndex, BookmarkType type) {

        // Each call reads every stored bookmark and scans them in order, so the first match in the
        // returned list wins.
        ArrayList<IQBookmark> iqBookmarks = getAllBookmarks(context);
        for (int i = 0; i < iqBookmarks.size(); i++) {
            IQBookmark bookmark = iqBookmarks.get(i);
            // Chapter matching needs the same sura, aya and a stored type of CHAPTER_OR_SURAH; the
            // part index is ignored.
            if (type == BookmarkType.CHAPTER_OR_SURAH) {
                if (bookmark.getSuraIndex() == chIndex && bookmark.getAyahIndex() == aIndex && bookmark.getBookmarkType() == type) {
                    return bookmark;
                }
            } else if (type == BookmarkType.PART_OR_JUZ) {
                // Part, sura and aya must all match, and the stored type must also be PART_OR_JUZ.
                if (bookmark.getPartIndex() == juzIdx && bookmark.getSuraIndex() == chIndex && bookmark.getAyahIndex() == aIndex && bookmark.getBookmarkType() == type) {
                    return bookmark;
                }
            } else if (type == BookmarkType.ANY) {
                // ANY ignores stored type and category and needs part or sura to match along with
                // aya: a probe with part 1, sura 2, aya 3 matches a stored part 4, sura 2, aya 3.
                if ((bookmark.getPartIndex() == juzIdx || bookmark.getSuraIndex() == chIndex) && bookmark.getAyahIndex() == aIndex) {
                    return bookmark;
                }
            }
        }

        // Reached for no match and also for NONE or a null type, since no branch accepts those.
        return null;
    }

    /**
     * Same test as the chapter branch of the four-index overload, applied to whatever type is
     * passed.
     */
    public static IQBookmark getBookmark(Context context, int chIndex, int aIndex, BookmarkType type) {

        ArrayList<IQBookmark> iqBookmarks = getAllBookmarks(context);
        for (int i = 0; i < iqBookmarks.size(); i++) {
            IQBookmark bookmark = iqBookmarks.get(i);
            if (bookmark.getSuraIndex() == chIndex && bookmark.getAyahIndex() == aIndex && bookmark.getBookmarkType() == type) {
                return bookmark;
            }
        }

        return null;
    }

    /**
     * Opens a fresh data source for this single read and closes it before the list is returned.
     */
    public static ArrayList<IQBookmark> getAllBookmarks(Context context) {
        CommentsDataSource dataSource = new CommentsDataSource(context);
        dataSource.open();
        ArrayList<IQBookmark> iqBookmarks = dataSource.getAllBookmarks();
        dataSource.close();
        return iqBookmarks;
    }

    /**
     * Filtering by type happens inside the data source, not in this class.
     */
    public static ArrayList<IQBookmark> getAllBookmarks(Context context, BookmarkType bookmarkType) {
        CommentsDataSource dataSource = new CommentsDataSource(context);
        dataSource.open();
        ArrayList<IQBookmark> iqBookmarks = dataSource.getAllBookmarks(bookmarkType);
        dataSource.close();
        return iqBookmarks;
    }


    /**
     * Restore points are read through their own data-source method rather than by filtering
     * getAllBookmarks.
     */
    public static ArrayList<IQBookmark> getAllRestorepoints(Context context) {
        CommentsDataSource dataSource = new CommentsDataSource(context);
        dataSource.open();
        ArrayList<IQBookmark> iqBookmarks = dataSource.getAllRestorepoints();
        dataSource.close();
        return iqBookmarks;
    }

}
