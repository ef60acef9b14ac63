/*
 * Drives the reading screens of a fresh install the way a user would, then checks what each screen
 * shows and what it stores. Each test starts from TestApp.freshInstall and a MainScreen from
 * AppDriver.startApp; rows are opened from the main screen's pages, whose lists are found through
 * page. The checked numbers follow one scheme: verses carry whole-book indices, so chapter 2,
 * verse 1 is index 8, and verse [2:n] is index 7 + n. AppDriver.idle or AppDriver.waitUntil runs
 * between a click and its assertion, so that any posted or background work has finished before the
 * check.
 */
package com.ralralor.irfanulquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.ralralor.irfanulquran.components.LanguageListClass;
import com.ralralor.irfanulquran.data.IQAya;
import com.ralralor.irfanulquran.data.IQBookmark;
import com.ralralor.irfanulquran.data.IQChapter;
import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.db.CommentsDataSource;
import com.ralralor.irfanulquran.utils.SharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    /**
     * The main screen started in setUp; every page and every screen in a test is reached from it.
     */
    private MainScreen main;

    @Before
    public void setUp() throws Exception {
        TestApp.freshInstall();
        main = AppDriver.startApp(screen -> { });
    }

    /**
     * Returns the chapter list inside the main screen's page at position; position 0 lists
     * chapters and position 1 lists parts.
     */
    private ListView page(int position) {
        return TestApp.page(main, position).findViewById(R.id.lst_page_chapters);
    }

    /**
     * Taps the row holding item, takes the ReadingActivity it starts, and passes it to
     * TestApp.verses before it is returned, so its verse list can be read.
     */
    private ReadingActivity open(ListView list, Object item) throws Exception {
        TestApp.tapRow(list, item);
        ReadingActivity reading = AppDriver.openNext();
        TestApp.verses(reading);
        return reading;
    }

    private ListView verses(ReadingActivity reading) {
        return reading.findViewById(R.id.lst_chapter_ayas);
    }

    /**
     * Reads the text of a TextView as a plain String, so it can be compared with equals.
     */
    private String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theChaptersPageFiltersAndOpensAChapterInTheLanguagesSwitchedOn() throws Exception {
        ListView chapters = page(0);
        // Unfiltered, the chapters page lists all 114 chapters.
        assertEquals(114, chapters.getAdapter().getCount());
        ((EditText) ((View) chapters.getParent()).getRootView().findViewById(R.id.input_search)).setText("baqara");
        // The filter runs only once the main looper is idle, so the count is read after
        // AppDriver.idle.
        AppDriver.idle();
        assertEquals(1, chapters.getAdapter().getCount());

        // SharedData.chapters is looked up by chapter number here, so get(2) is chapter 2 and not
        // the third entry.
        ReadingActivity reading = open(chapters, SharedData.chapters.get(2));
        assertEquals(2, reading.getIntent().getIntExtra("type", 0));
        assertEquals("286 verses", text(reading, R.id.txt_chapter_verses_count));
        ListView verses = verses(reading);
        // Row 0 is the chapter header, so the first verse sits at row 1.
        assertEquals(new IQChapter(2), verses.getItemAtPosition(0));
        IQAya first = (IQAya) verses.getItemAtPosition(1);
        // Chapter 2, verse 1 is index 8 because the 7 verses of chapter 1 come before it.
        assertEquals(8, first.getAyaIndexInQuran());
        assertNotNull(first.getTextLanguageOne());
        assertNotNull(first.getTextLanguageTwo());
        View row = TestApp.row(verses, first);
        assertTrue(((TextView) row.findViewById(R.id.txt_chapter_aya_item_primaryText)).getText().length() > 0);
        // Both language texts are loaded, but with the secondary language off its row has no
        // secondary view at all.
        assertNull("the secondary language is off", row.findViewById(R.id.txt_chapter_aya_item_secondaryText));
    }

    @Test
    public void theChaptersPageLeavesNoWindowBehindWhenItsViewIsMadeAgain() throws Exception {
        // Counts the windows the window manager holds; building page 2 and page 0 again has to
        // leave that count as it was.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getSystemService(android.content.Context.WINDOW_SERVICE));
        int shown = windows.getViews().size();
        page(2);
        page(0);
        assertEquals(shown, windows.getViews().size());
    }

    @Test
    public void partOneReadsWholeAndPreviousAndNextStayInBounds() throws Exception {
        ListView parts = page(1);
        assertEquals(30, parts.getAdapter().getCount());
        ReadingActivity reading = open(parts, SharedData.parts.get(1));
        assertEquals("148 verses", text(reading, R.id.txt_chapter_verses_count));
        ListView verses = verses(reading);
        // 150 rows: two rows come before the 148 verses, which puts the last verse at position
        // 149.
        assertEquals(148 + 2, verses.getAdapter().getCount());
        assertEquals(new IQAya(148), verses.getItemAtPosition(149));

        reading.findViewById(R.id.btn_chapter_previouse).performClick();
        AppDriver.idle();
        // Previous on part 1 keeps index 1 in the intent, so the lower bound holds.
        assertEquals("no part before part 1", 1, reading.getIntent().getIntExtra("index", 0));
        reading.findViewById(R.id.btn_chapter_next).performClick();
        // Part 2's count is the inclusive span from its first verse to its fourth quarter; a span
        // from 10 to 19 would give 19 − 10 + 1 = 10 verses.
        String partTwoCount = (SharedData.parts.get(2).getFourthQuarter() - SharedData.parts.get(2).getAyaIndexInQuran() + 1) + " verses";
        // The next part loads asynchronously, so the test waits for the header text and not for
        // idle.
        AppDriver.waitUntil("part 2", () -> text(reading, R.id.txt_chapter_verses_count).equals(partTwoCount));
        assertEquals(2, reading.getIntent().getIntExtra("index", 0));
    }

    @Test
    public void theLastChapterHasNoNextAndFullScreenHidesTheHeader() throws Exception {
        TestApp.tapRow(page(0), SharedData.chapters.get(114));
        ReadingActivity reading = AppDriver.openNext();
        // Waits for the adapter to be set, since the last chapter's verses arrive asynchronously.
        AppDriver.waitUntil("chapter 114's page", () -> verses(reading).getAdapter() != null);
        reading.findViewById(R.id.btn_chapter_next).performClick();
        AppDriver.idle();
        // Next on chapter 114 leaves the index at 114; no chapter after it is opened.
        assertEquals(114, reading.getIntent().getIntExtra("index", 0));
        reading.findViewById(R.id.btn_chapter_previouse).performClick();
        String chapter113Count = SharedData.chapters.get(113).getAyaCount() + " verses";
        AppDriver.waitUntil("chapter 113", () -> text(reading, R.id.txt_chapter_verses_count).equals(chapter113Count));
        assertEquals(113, reading.getIntent().getIntExtra("index", 0));

        View header = reading.findViewById(R.id.lyt_chapter_header);
        reading.findViewById(R.id.btnShowHide).performClick();
        AppDriver.idle();
        // Full screen collapses the header to zero height and hides the toolbar; a second click
        // brings the header back.
        assertEquals(0, header.getHeight());
        assertEquals(View.GONE, reading.findViewById(R.id.toolbar).getVisibility());
        reading.findViewById(R.id.btnShowHide).performClick();
        AppDriver.idle();
        assertTrue(header.getHeight() > 0);
    }

    @Test
    public void theFilterKeepsMatchingVersesAndTheirReferenceForms() throws Exception {
        ReadingActivity reading = open(page(0), SharedData.chapters.get(2));
        EditText search = reading.findViewById(R.id.input_search);
        search.setText("[2:5]");
        AppDriver.idle();
        // "[2:5]" matches by reference, and the single hit is index 12, which is 7 + 5.
        assertEquals(1, verses(reading).getAdapter().getCount());
        assertEquals(new IQAya(12), verses(reading).getItemAtPosition(0));
        // The count line uses the singular "verse" when one verse matches.
        assertEquals("1 verse found", text(reading, R.id.txt_search_verses_count));
        search.setText("");
        AppDriver.idle();
        // With the filter cleared the test expects 142 rows back in the adapter.
        assertEquals(142, verses(reading).getAdapter().getCount());
    }

    @Test
    public void aTapOnAVerseSetsARestorePointWhileTheOptionIsOn() throws Exception {
        ReadingActivity reading = open(page(0), SharedData.chapters.get(1));
        TestApp.row(verses(reading), new IQAya(6)).performClick();
        // The toast names the verse by chapter and verse, [1:6], not by its whole-book index.
        assertEquals("Restorepoint Created at verse [1:6]", ShadowToast.getTextOfLatestToast());

        // Turns the restore option off through the preferences while the screen stays open, so the
        // next tap must read the option again.
        SharedData.getAppPreferences(reading).putBoolean("isrestore", false);
        ShadowToast.reset();
        TestApp.row(verses(reading), new IQAya(5)).performClick();
        // No toast after the reset means the tap with the option off made no restore point.
        assertNull(ShadowToast.getLatestToast());
        CommentsDataSource dataSource = new CommentsDataSource(reading);
        dataSource.open();
        // The first stored restore point is still verse 6, so the tap on verse 5 stored nothing.
        assertEquals(6, dataSource.getAllRestorepoints().get(0).getAyahIndexInQuran());
        dataSource.close();
    }

    /**
     * Fills the note field of the latest dialog, which must be the bookmark editor, and confirms
     * it.
     */
    private void saveNote(String note) {
        androidx.appcompat.app.AlertDialog editor = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.txt_bookmark_note)).setText(note);
        TestApp.confirmDialog();
    }

    @Test
    public void aBookmarkIsAddedWithItsNoteThenUpdated() throws Exception {
        ReadingActivity reading = open(page(1), SharedData.parts.get(1));
        TestApp.chooseContextItem(verses(reading), new IQAya(12), R.id.action_addtobookmark);
        saveNote("Guidance");
        TestApp.chooseContextItem(verses(reading), new IQAya(12), R.id.action_addtobookmark);
        // Adding a bookmark for the same verse again opens the editor filled with the stored note.
        androidx.appcompat.app.AlertDialog editor = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Guidance", ((EditText) editor.findViewById(R.id.txt_bookmark_note)).getText().toString());
        saveNote("Guidance for the mindful");

        CommentsDataSource dataSource = new CommentsDataSource(reading);
        dataSource.open();
        ArrayList<IQBookmark> bookmarks = dataSource.getAllBookmarks();
        dataSource.close();
        // The second save updates the bookmark; it adds no second row.
        assertEquals(1, bookmarks.size());
        assertEquals("Guidance for the mindful", bookmarks.get(0).getBookmarkNote());
        // Opened from a part, the bookmark is typed as a part, keeps part 1, and stores the verse
        // number within its chapter: index 12 is [2:5], so 5.
        assertEquals(IQBookmark.BookmarkType.PART_OR_JUZ, bookmarks.get(0).getBookmarkType());
        assertEquals(1, bookmarks.get(0).getPartIndex());
        assertEquals(5, bookmarks.get(0).getAyahIndex());
    }

    @Test
    public void goToScrollsToAVerseOfTheChapterOnly() throws Exception {
        ReadingActivity reading = open(page(0), SharedData.chapters.get(2));
        TestApp.chooseContextItem(verses(reading), new IQAya(9), R.id.action_goto);
        GotoActivity gotoVerse = AppDriver.openNext();
        ((EditText) gotoVerse.findViewById(R.id.etxt_ayaIndex)).setText("142");
        gotoVerse.findViewById(R.id.btn_goto).performClick();
        // Verse 142 of chapter 2 is refused with a toast naming it, and the goto screen stays
        // open.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The verse [2:142] "));
        assertFalse(gotoVerse.isFinishing());

        ((EditText) gotoVerse.findViewById(R.id.etxt_ayaIndex)).setText("100");
        gotoVerse.findViewById(R.id.btn_goto).performClick();
        AppDriver.close();
        // Verse 100 is accepted; after the goto screen closes, the selected row holds index 107,
        // which is 7 + 100.
        assertEquals(new IQAya(107), verses(reading).getItemAtPosition(verses(reading).getSelectedItemPosition()));
    }

    @Test
    public void aVerseIsSharedAsTextAndAsImageInTwoLanguages() throws Exception {
        ReadingActivity reading = open(page(0), SharedData.chapters.get(1));
        // Switches on languages 1 and 2 only, so both texts go into what is shared.
        for (IQLanguage language : SharedData.languages.values()) {
            language.setSelected(language.getIndex() == 1 || language.getIndex() == 2);
        }
        TestApp.chooseContextItem(verses(reading), new IQAya(6), R.id.action_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAsText).performClick();
        // The started activity is a chooser; the send intent with the text is held in its
        // EXTRA_INTENT.
        Intent text = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = text.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains(((IQAya) verses(reading).getItemAtPosition(6)).getTextLanguageTwo()));
        assertTrue(shared.contains("[1 : 6]"));
        // Splitting on blank lines gives three pieces, so the shared text holds exactly two
        // blank-line breaks.
        assertEquals(2, shared.split("\n\n").length - 1);

        TestApp.chooseContextItem(verses(reading), new IQAya(6), R.id.action_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAsImage).performClick();
        Intent image = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("image/png", image.getType());
        Uri stream = image.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared through the app's content provider URI, and the PNG behind it is
        // written to the cache folder under the app's root.
        assertEquals("content://com.ralralor.irfanulquran.provider/cache/to-share.png", stream.toString());
        assertTrue(new java.io.File(AppDriver.APP_ROOT, "cache/to-share.png").length() > 0);
        // Sharing leaves the language selection as it was set above, two languages on.
        assertEquals(2, LanguageListClass.languageList.stream().filter(IQLanguage::isSelected).count());
    }

    @Test
    public void theScreenCanBeKeptAwake() throws Exception {
        ReadingActivity reading = open(page(0), SharedData.chapters.get(1));
        TestApp.chooseContextItem(verses(reading), new IQAya(2), R.id.action_keep_screen_awake);
        // The option works as a toggle: a first choice keeps the screen on, a second turns it off.
        assertTrue(reading.findViewById(R.id.lyt_reading_page_main).getKeepScreenOn());
        TestApp.chooseContextItem(verses(reading), new IQAya(2), R.id.action_keep_screen_awake);
        assertFalse(reading.findViewById(R.id.lyt_reading_page_main).getKeepScreenOn());
    }

    @Test
    public void infoOpensFromThePagesAndTheHeaderAndAQuarterOpensItsVerse() throws Exception {
        TestApp.chooseContextItem(page(0), SharedData.chapters.get(2), R.id.action_info);
        ChapterInfoActivity chapterInfo = AppDriver.openNext();
        // Chapter info for chapter 2 shows its full total of 286 verses.
        assertEquals("286", text(chapterInfo, R.id.txt_chapter_info_totalVerse));
        AppDriver.close();

        TestApp.chooseContextItem(page(1), SharedData.parts.get(1), R.id.action_info);
        PartInfoActivity partInfo = AppDriver.openNext();
        // The quarter texts fill in later, so the test waits until the second quarter shows a "["
        // reference.
        AppDriver.waitUntil("the quarters", () -> text(partInfo, R.id.txt_chapter_info_secondQuarterRoman).contains("["));
        assertEquals("148", text(partInfo, R.id.txt_chapter_info_totalVerse));
        partInfo.findViewById(R.id.txt_chapter_info_secondQuarterRoman).performClick();
        ReadingActivity reading = AppDriver.openNext();
        // Tapping a quarter opens the reading screen at that quarter's first verse, passed as
        // ayahIndex.
        assertEquals(SharedData.parts.get(1).getSecondQuarter(), reading.getIntent().getIntExtra("ayahIndex", 0));
        TestApp.verses(reading);

        reading.findViewById(R.id.headerDetail).performClick();
        // The header detail of a reading screen opened on a part leads to part info, not chapter
        // info.
        assertTrue(AppDriver.openNext() instanceof PartInfoActivity);
    }

    @Test
    public void goToVerseFromTheMainScreenPreviewsTheVerseAndOpensIt() throws Exception {
        TestApp.chooseMenuItem(main, R.id.action_goto);
        GotoMainActivity gotoVerse = AppDriver.openNext();
        ((EditText) gotoVerse.findViewById(R.id.etxt_chapterIndex)).setText("2");
        ((EditText) gotoVerse.findViewById(R.id.etxt_ayaIndex)).setText("5");
        AppDriver.idle();
        // AllArabicAyas is zero-based, so [2:5], whole-book index 12, is entry 11.
        assertEquals(SharedData.AllArabicAyas.get(11).getTextSouthAsianText(), text(gotoVerse, R.id.txtAyahTextDefault));

        gotoVerse.findViewById(R.id.txtAyahTextDefault).performClick();
        ReadingActivity reading = AppDriver.openNext();
        assertEquals(2, reading.getIntent().getIntExtra("index", 0));
        // The preview opens chapter 2 with ayahIndex set to the whole-book index 12.
        assertEquals(12, reading.getIntent().getIntExtra("ayahIndex", 0));
    }

    @Test
    public void theReadingMenuOpensGuideAboutAndThePlayer() throws Exception {
        ReadingActivity reading = open(page(0), SharedData.chapters.get(1));
        TestApp.chooseMenuItem(reading, R.id.action_guide);
        assertTrue(AppDriver.openNext() instanceof GuideActivity);
        AppDriver.close();
        TestApp.chooseMenuItem(reading, R.id.action_about);
        assertTrue(AppDriver.openNext() instanceof AboutActivity);
        AppDriver.close();
        TestApp.chooseMenuItem(reading, R.id.action_player);
        // The player item opens no screen; it finishes the reading screen with isPlayer in the
        // result.
        assertTrue(reading.isFinishing());
        assertTrue(shadowOf(reading).getResultIntent().getBooleanExtra("isPlayer", false));
    }
}
