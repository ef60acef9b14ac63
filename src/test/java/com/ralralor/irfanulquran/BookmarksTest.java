/*
 * Drives the app from a fresh install: the main screen's pager lists chapters and parts, a tapped
 * row opens a reading screen, and its verses get bookmarks through the context menu or become
 * restore points when tapped. The bookmarks page is then checked against rows read straight from
 * the comments data source. Each test starts from its own fresh install in setUp. The helpers
 * chain together: read opens a row and waits for the verses, bookmark fills and confirms the note
 * dialog, and bookmarksPage closes the reading screen and waits until the page matches the store.
 */
package com.ralralor.irfanulquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.ralralor.irfanulquran.data.IQAya;
import com.ralralor.irfanulquran.data.IQBookmark;
import com.ralralor.irfanulquran.db.CommentsDataSource;
import com.ralralor.irfanulquran.utils.IQDialog;
import com.ralralor.irfanulquran.utils.SharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    /**
     * Replaced when a test restarts the app in a new process.
     */
    private MainScreen main;

    @Before
    public void setUp() throws Exception {
        TestApp.freshInstall();
        main = AppDriver.startApp(screen -> { });
    }

    private View page(int position) {
        return TestApp.page(main, position);
    }

    /**
     * Page 0 lists chapters and page 1 lists parts; both use the same list id. The verses call
     * makes the test wait until the reading screen has filled in its verses.
     */
    private ReadingActivity read(int pagePosition, Object item) throws Exception {
        TestApp.tapRow((ListView) page(pagePosition).findViewById(R.id.lst_page_chapters), item);
        ReadingActivity reading = AppDriver.openNext();
        TestApp.verses(reading);
        return reading;
    }

    /**
     * The index counts verses across the whole Quran, not within a chapter. Al-Faatiha has seven
     * verses, so 4 is shown as [1 : 4] and 12 as [2 : 5].
     */
    private void bookmark(ReadingActivity reading, int ayaIndexInQuran, String note) {
        TestApp.chooseContextItem((ListView) reading.findViewById(R.id.lst_chapter_ayas), new IQAya(ayaIndexInQuran), R.id.action_addtobookmark);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txt_bookmark_note)).setText(note);
        TestApp.confirmDialog();
    }

    /**
     * Back on the main screen with the bookmarks page on screen.
     */
    private View bookmarksPage() throws Exception {
        AppDriver.close();
        return shownBookmarksPage();
    }

    /**
     * The bookmarks page, once it shows what is stored: it reads the rows when it starts and shows
     * them when a worker thread has seen the chapters and parts loaded.
     */
    private View shownBookmarksPage() throws Exception {
        View page = page(2);
        ListView bookmarks = page.findViewById(R.id.lst_bookmarks);
        ListView restorePoints = page.findViewById(R.id.lst_restorepoints);
        View empty = page.findViewById(R.id.emptyBookmarkContainer);
        // The expected counts come from the store before the wait, so the page is compared with
        // what is really saved. The empty notice must be visible exactly when there are no
        // bookmarks.
        int storedBookmarks = stored(false).size();
        int storedRestorePoints = stored(true).size();
        AppDriver.waitUntil("the bookmarks", () -> bookmarks.getCount() == storedBookmarks
                && restorePoints.getCount() == storedRestorePoints
                && (empty.getVisibility() == View.VISIBLE) == (storedBookmarks == 0));
        return page;
    }

    /**
     * Joins every text in depth-first order, each followed by '|', so a row can be matched by its
     * start and end.
     */
    private String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /**
     * Opens a new data source on each call and closes it again, so every check sees the current
     * rows.
     */
    private ArrayList<IQBookmark> stored(boolean restorePoints) {
        CommentsDataSource dataSource = new CommentsDataSource(main);
        dataSource.open();
        ArrayList<IQBookmark> rows = restorePoints ? dataSource.getAllRestorepoints() : dataSource.getAllBookmarks();
        dataSource.close();
        return rows;
    }

    @Test
    public void bookmarksFromAChapterAndAPartAreListedWithTheirDetails() throws Exception {
        View page = shownBookmarksPage();
        assertEquals(View.VISIBLE, page.findViewById(R.id.emptyBookmarkContainer).getVisibility());

        bookmark(read(0, SharedData.chapters.get(1)), 4, "The day of judgement");
        AppDriver.close();
        bookmark(read(1, SharedData.parts.get(1)), 12, "");
        ListView list = bookmarksPage().findViewById(R.id.lst_bookmarks);

        assertEquals(2, list.getCount());
        String chapter = texts(TestApp.row(list, stored(false).get(0)));
        String part = texts(TestApp.row(list, stored(false).get(1)));
        // The chapter row starts with its kind, its number and the verse reference, and ends with
        // the Latin and Arabic names followed by the note.
        assertTrue(chapter, chapter.startsWith("Chapter|1|[1 : 4]|") && chapter.endsWith("|Al-Faatiha|الفاتحة|The day of judgement|"));
        assertTrue(part, part.startsWith("Part|1|[2 : 5]|") && part.contains("|Alif Laam Meem|"));
        assertEquals(View.INVISIBLE, page(2).findViewById(R.id.emptyBookmarkContainer).getVisibility());
    }

    @Test
    public void aBookmarkOpensItsVerseAndItsNoteIsEditedThenItIsRemoved() throws Exception {
        bookmark(read(1, SharedData.parts.get(1)), 12, "first note");
        ListView list = bookmarksPage().findViewById(R.id.lst_bookmarks);
        IQBookmark bookmark = stored(false).get(0);

        TestApp.tapRow(list, bookmark);
        ReadingActivity reading = AppDriver.openNext();
        // The extras read back here are type 1, index 1 and ayahIndex 12, the bookmarked verse
        // counted across the whole Quran.
        assertEquals(1, reading.getIntent().getIntExtra("type", 0));
        assertEquals(1, reading.getIntent().getIntExtra("index", 0));
        assertEquals(12, reading.getIntent().getIntExtra("ayahIndex", 0));
        bookmarksPage();

        TestApp.chooseContextItem(list, bookmark, R.id.action_edit);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txt_bookmark_note)).setText("second note");
        TestApp.confirmDialog();
        assertEquals("second note", stored(false).get(0).getBookmarkNote());

        TestApp.chooseContextItem(list, bookmark, R.id.action_remove);
        assertEquals("Bookmark removed", ShadowToast.getTextOfLatestToast());
        assertTrue(stored(false).isEmpty());
    }

    @Test
    public void tappedVersesBecomeRestorePointsThatOpenTheirVerse() throws Exception {
        ReadingActivity reading = read(0, SharedData.chapters.get(2));
        ListView verses = reading.findViewById(R.id.lst_chapter_ayas);
        // Twelve taps, on verses 8 to 19, yet only ten are kept, newest first: 19 sits at position
        // 0 and 10 at position 9, so 8 and 9 are dropped.
        for (int aya = 8; aya <= 19; aya++) {
            TestApp.row(verses, new IQAya(aya)).performClick();
        }
        ListView restorePoints = bookmarksPage().findViewById(R.id.lst_restorepoints);

        assertEquals(10, restorePoints.getCount());
        assertEquals(19, ((IQBookmark) restorePoints.getItemAtPosition(0)).getAyahIndexInQuran());
        assertEquals(10, ((IQBookmark) restorePoints.getItemAtPosition(9)).getAyahIndexInQuran());
        TestApp.tapRow(restorePoints, restorePoints.getItemAtPosition(0));
        ReadingActivity opened = AppDriver.openNext();
        assertEquals(2, opened.getIntent().getIntExtra("index", 0));
        assertEquals(19, opened.getIntent().getIntExtra("ayahIndex", 0));
    }

    @Test
    public void theCapOfTenCountsRestorePointsOnlyAndTheOptionHidesThem() throws Exception {
        bookmark(read(0, SharedData.chapters.get(1)), 3, "kept");
        ListView verses = AppDriver.<ReadingActivity>top().findViewById(R.id.lst_chapter_ayas);
        TestApp.row(verses, new IQAya(3)).performClick();
        // The taps run 3, then 1, 7, 2, 6 and onward, far more than ten. The store still holds ten
        // restore points and the one bookmark on verse 3, so the cap does not count bookmarks.
        for (int aya = 1; aya <= 7; aya++) {
            TestApp.row(verses, new IQAya(aya)).performClick();
            TestApp.row(verses, new IQAya(8 - aya)).performClick();
        }
        assertEquals(10, stored(true).size());
        assertEquals(1, stored(false).size());
        assertEquals(3, stored(false).get(0).getAyahIndexInQuran());

        // With the option off, the restore-point section is expected to be gone once the app runs
        // again in a new process.
        SharedData.getAppPreferences(main).putBoolean("isrestore", false);
        bookmarksPage();
        TestApp.newProcess();
        main = AppDriver.startApp(screen -> { });
        assertEquals(View.GONE, page(2).findViewById(R.id.lyt_restorepoints).getVisibility());
    }

    @Test
    public void theTipsIconExplainsRestorePoints() throws Exception {
        page(2).findViewById(R.id.imgRestorepointInfo).performClick();
        IQDialog tips = (IQDialog) ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        // The dialog's title and message views are read directly from the dialog's own fields.
        assertEquals("Tips", tips.dialogTitle.getText().toString());
        assertTrue(tips.txtDialogMessage.getText().toString().contains("Last ten Restorepoints"));
    }
}
