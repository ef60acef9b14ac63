/*
 * Drives the search page, page 3 of the main screen, and checks its results, references, history
 * and results screen. setUp opens the page and waits for its history list, and searchIn waits for
 * it again after the language spinner changes. The helpers hide timing: type idles after each
 * change, and history waits for workers and for the history adapter before it reads the rows.
 * History rows are joined as "text;" in list order, so the expected strings also assert order,
 * newest first.
 */
package com.ralralor.irfanulquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import com.ralralor.irfanulquran.data.IQAyaForSingleLanguage;
import com.ralralor.irfanulquran.data.IQSearchHistory;
import com.ralralor.irfanulquran.settings.LanguageSetting;
import com.ralralor.irfanulquran.themes.ColorPalette;
import com.ralralor.irfanulquran.utils.SharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private MainScreen main;
    /**
     * The search page view from the main screen; it is replaced when a test gets a new main
     * screen.
     */
    private View page;

    @Before
    public void setUp() throws Exception {
        TestApp.freshInstall();
        main = AppDriver.startApp(screen -> { });
        page = TestApp.page(main, 3);
        history();
    }

    private void type(String text) {
        ((EditText) page.findViewById(R.id.etxt_searchBox)).setText(text);
        AppDriver.idle();
    }

    private ListView list() {
        return page.findViewById(R.id.lst_searchedItems);
    }

    /**
     * Trimmed so that checks with equals and endsWith don't depend on padding around the count.
     */
    private String found() {
        return ((TextView) page.findViewById(R.id.txtTotalSearched)).getText().toString().trim();
    }

    /**
     * Picks the spinner position to search in, then waits for that language's history to be shown.
     */
    private void searchIn(int position) throws InterruptedException {
        ((Spinner) page.findViewById(R.id.spinner)).setSelection(position);
        AppDriver.idle();
        history();
    }

    /**
     * The history rows shown, once the page has fetched them: the page fetches them on a worker
     * thread, at times twice, and each fetch shows them again when it ends.
     */
    private String history() throws InterruptedException {
        TestApp.finishWorkers();
        // Another adapter is in place while results are shown, so the adapter type marks the point
        // where the history is ready.
        AppDriver.waitUntil("the history", () -> list().getAdapter() instanceof com.ralralor.irfanulquran.listadapters.SearchHistoryAdapter);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list().getCount(); i++) {
            shown.append(((IQSearchHistory) list().getItemAtPosition(i)).getSearchedText()).append(';');
        }
        return shown.toString();
    }

    @Test
    public void arabicComesFirstAndATransliteratedWordFindsItsVerseWhichOpens() throws Exception {
        Spinner languages = page.findViewById(R.id.spinner);
        // The spinner offers every downloaded language, and Arabic is selected first.
        assertEquals(SharedData.getAllDownloadedLanguages().size(), languages.getAdapter().getCount());
        assertEquals("Arabic", ((TextView) languages.getSelectedView().findViewById(R.id.txtName)).getText().toString());

        type("raheem");
        assertTrue(found().endsWith("verses found"));
        // The transliterated word puts index 1, verse [1:1], first in the results.
        assertEquals(1, ((IQAyaForSingleLanguage) list().getItemAtPosition(0)).getAyaIndexInQuran());

        TestApp.tapRow(list(), list().getItemAtPosition(0));
        ReadingActivity reading = AppDriver.openNext();
        assertEquals(1, reading.getIntent().getIntExtra("index", 0));
        // Opening a result passes both the chapter and the whole-book verse index.
        assertEquals(1, reading.getIntent().getIntExtra("ayahIndex", 0));
    }

    @Test
    public void anotherLanguageSearchesItsTranslationAndReferences() throws Exception {
        searchIn(1);
        type("mercy");
        // Search position 1 matches "mercy" in two verses.
        assertEquals("2 verses found", found());
        type("[2:5]");
        assertEquals("1 verse found", found());
        // "[2:5]" and "[2 5]" both find index 12, which is 7 + 5.
        assertEquals(12, ((IQAyaForSingleLanguage) list().getItemAtPosition(0)).getAyaIndexInQuran());
        type("[2 5]");
        assertEquals("1 verse found", found());
    }

    @Test
    public void searchesAreSavedPerLanguageNewestFirstOnceEachAndRerun() throws Exception {
        EditText box = page.findViewById(R.id.etxt_searchBox);
        type("raheem");
        // A search is saved by the keyboard search action, by the cancel button and by touching
        // the spinner; typing alone saves nothing.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        type("rabbil");
        page.findViewById(R.id.btn_search_cancel).performClick();
        // Newest first: rabbil was saved after raheem.
        assertEquals("rabbil;raheem;", history());
        type("raheem");
        Spinner spinner = page.findViewById(R.id.spinner);
        shadowOf(spinner).getOnTouchListener().onTouch(spinner, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        type("");
        // Searching raheem again moves it to the front, with no second row for it.
        assertEquals("raheem;rabbil;", history());

        searchIn(1);
        // History is kept per language, so position 1 has none of the Arabic searches.
        assertEquals("", history());
        searchIn(0);
        assertEquals("raheem;rabbil;", history());
        TestApp.tapRow(list(), list().getItemAtPosition(1));
        // Tapping a history row puts its text back in the box and runs the search again.
        assertEquals("rabbil", box.getText().toString());
        assertTrue(found().endsWith("found"));
    }

    @Test
    public void withTheHistoryOptionOffNothingIsSavedOrShown() throws Exception {
        type("raheem");
        ((EditText) page.findViewById(R.id.etxt_searchBox)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SharedData.getAppPreferences(main).putBoolean("ishistory", false);
        type("rabbil");
        page.findViewById(R.id.btn_search_cancel).performClick();
        // With the option off, rabbil is not saved and no history is shown.
        assertEquals("", history());

        SharedData.getAppPreferences(main).putBoolean("ishistory", true);
        type("x");
        type("");
        // Turning the option back on shows the raheem saved earlier; "x" was only typed and never
        // saved.
        assertEquals("raheem;", history());
    }

    @Test
    public void theCountOpensTheResultsWithTheWordHighlighted() throws Exception {
        searchIn(1);
        type("mercy");
        page.findViewById(R.id.txtTotalSearched).performClick();
        SearchResultsActivity results = AppDriver.openNext();
        ListView hits = results.findViewById(R.id.lstSearchResults);
        assertEquals(2, hits.getCount());
        assertEquals("2 verses found", ((TextView) results.findViewById(R.id.txtVerseCount)).getText().toString());
        Spanned verse = (Spanned) ((TextView) TestApp.row(hits, hits.getItemAtPosition(0)).findViewById(R.id.txt_chapter_aya_item_defaultText)).getText();
        // Only one coloured span is expected in the first result, and it covers exactly the
        // searched word.
        ForegroundColorSpan[] red = verse.getSpans(0, verse.length(), ForegroundColorSpan.class);
        assertEquals(1, red.length);
        assertEquals("mercy", verse.subSequence(verse.getSpanStart(red[0]), verse.getSpanEnd(red[0])).toString());
    }

    @Test
    public void theResultsShowTheForegroundColourChosenForTheLanguage() throws Exception {
        // Sets the primary language's foreground before searching at position 1, whose results
        // rows must then take that colour.
        SharedData.getAppPreferences(main).putString(LanguageSetting.primary.FOREGROUND_KEY, ColorPalette.DARK_GREEN.name());
        searchIn(1);
        type("mercy");
        page.findViewById(R.id.txtTotalSearched).performClick();
        ListView hits = AppDriver.<SearchResultsActivity>openNext().findViewById(R.id.lstSearchResults);
        TextView verse = TestApp.row(hits, hits.getItemAtPosition(0)).findViewById(R.id.txt_chapter_aya_item_defaultText);
        assertEquals(Color.parseColor(ColorPalette.DARK_GREEN.getColorCode()), verse.getCurrentTextColor());
    }

    @Test
    public void clearingTheHistoryInSettingsEmptiesTheList() throws Exception {
        type("raheem");
        ((EditText) page.findViewById(R.id.etxt_searchBox)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.openFromDropDown(R.id.txt_dropdown_settings);
        TestApp.chooseMenuItem(AppDriver.top(), R.id.action_clear_search);
        TestApp.confirmDialog();
        // Confirming the clear from settings and closing it returns a main screen, so the page is
        // looked up again from it.
        main = AppDriver.close();
        page = TestApp.page(main, 3);
        assertEquals("", history());
    }
}
