/*
 * Drives the settings screens reached from the main screen's drop-down and checks that each choice
 * lands in the stored preferences. Switches, the language picker, the formatting screen and the
 * menu items clear search and reset are used as a user would, with the stored values read back
 * through AppPreferences. Some tests restart the process with TestApp.newProcess to check what
 * survives it. toggle idles after each click, so each preference is read after the click has been
 * handled.
 */
package com.ralralor.irfanulquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralralor.irfanulquran.data.IQLanguage;
import com.ralralor.irfanulquran.data.IQSearchHistory;
import com.ralralor.irfanulquran.db.CommentsDataSource;
import com.ralralor.irfanulquran.settings.LanguageSetting;
import com.ralralor.irfanulquran.themes.ColorPalette;
import com.ralralor.irfanulquran.utils.AppPreferences;
import com.ralralor.irfanulquran.utils.SharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private MainScreen main;
    /**
     * Preferences read back by the tests; taken from the first main screen and used after later
     * screens close.
     */
    private AppPreferences preferences;

    @Before
    public void setUp() throws Exception {
        TestApp.freshInstall();
        main = AppDriver.startApp(screen -> { });
        preferences = SharedData.getAppPreferences(main);
    }

    /**
     * Clicks a switch and waits for the looper, so the stored value is read after the change.
     */
    private void toggle(android.app.Activity screen, int switchId) {
        screen.findViewById(switchId).performClick();
        AppDriver.idle();
    }

    @Test
    public void theDropDownOpensSettingsGuideAndAbout() throws Exception {
        assertTrue(TestApp.openFromDropDown(R.id.txt_dropdown_settings) instanceof SettingsActivity);
        AppDriver.close();

        GuideActivity guide = TestApp.openFromDropDown(R.id.txt_dropdown_guide);
        // The guide's pager holds 6 pages.
        assertEquals(6, ((ViewPager) guide.findViewById(R.id.vp_pager_guide)).getAdapter().getCount());
        AppDriver.close();

        AboutActivity about = TestApp.openFromDropDown(R.id.txt_dropdown_about);
        assertEquals("Version " + BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.txt_about_version)).getText().toString());
    }

    @Test
    public void atLeastOneTextRowAndOneRecitationRowStayOn() throws Exception {
        SettingsActivity settings = TestApp.openFromDropDown(R.id.txt_dropdown_settings);
        toggle(settings, R.id.tbtn_primaryLanguageSwitch);
        assertFalse(preferences.getBoolean("isPrimaryLanguage"));
        toggle(settings, R.id.tbtn_defaultLanguageSwitch);
        // Turning off the last text row left on is undone, and its switch shows as checked again.
        assertTrue("the last text row on is turned back on", preferences.getBoolean("isDefaultLanguage"));
        assertTrue(((CompoundButton) settings.findViewById(R.id.tbtn_defaultLanguageSwitch)).isChecked());

        toggle(settings, R.id.tbtn_recitationArabicSwitch);
        assertFalse(preferences.getBoolean("isRecitationArabic"));
        toggle(settings, R.id.tbtn_recitationLanguageSwitch);
        // For recitation, turning off the language row while Arabic is off turns Arabic back on
        // and leaves the language row off.
        assertTrue("the last recitation row on is turned back on", preferences.getBoolean("isRecitationArabic"));
        assertFalse(preferences.getBoolean("isRecitationLanguage"));
        // Changes to the language rows also raise SharedData.isLanguageSettingsChanged.
        assertTrue(SharedData.isLanguageSettingsChanged);
    }

    @Test
    public void aChosenPrimaryLanguageIsKeptAfterARestart() throws Exception {
        SettingsActivity settings = TestApp.openFromDropDown(R.id.txt_dropdown_settings);
        settings.findViewById(R.id.lyt_primary_flag_container).performClick();
        LanguageSelectionActivity selection = AppDriver.openNext();
        ListView list = selection.findViewById(R.id.lst_language_selection_languages);

        TestApp.tapRow(list, SharedData.languages.get(2));
        // Language 2 is refused with an error toast, and the picker stays open.
        assertEquals(selection.getString(R.string.error_language_already_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(selection.isFinishing());
        TestApp.tapRow(list, SharedData.languages.get(90));
        AppDriver.close();
        assertEquals(90, preferences.getInt(LanguageSetting.primary.INDEX_KEY, 0));
        // Closing settings after a change gives a new main screen, not the one from setUp.
        assertTrue("the main screen reloads", AppDriver.close() != main);

        TestApp.newProcess();
        AppDriver.startApp(screen -> { });
        // After a new process and a new start, the primary language read at startup is still 90.
        assertEquals(90, SharedData.primaryLanguageIndex);
    }

    @Test
    public void languagesReadAgainInANewProcessAreListedEnabledAndByName() throws Exception {
        SettingsActivity settings = TestApp.openFromDropDown(R.id.txt_dropdown_settings);
        // The new process starts while settings is still open, so the picker has to read the
        // languages again.
        TestApp.newProcess();
        settings.findViewById(R.id.lyt_primary_flag_container).performClick();
        ListView list = AppDriver.<LanguageSelectionActivity>openNext().findViewById(R.id.lst_language_selection_languages);
        AppDriver.waitUntil("the languages", () -> list.getCount() > 0);
        String[] names = new String[list.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((IQLanguage) list.getItemAtPosition(i)).getName();
        }
        // The list is sorted by name, and all six downloaded languages are in it.
        assertEquals("[Arabic, English, French, Transliteration, Transliteration (scholarly), Urdu]", java.util.Arrays.toString(names));
    }

    @Test
    public void eachOptionSwitchIsStored() throws Exception {
        SettingsActivity settings = TestApp.openFromDropDown(R.id.txt_dropdown_settings);
        String[] keys = {"ishistory", "isrukus", "issajdah", "isautoupdate", "cardstylelist", "ishighlight", "iscenter", "isrestore"};
        // Keys and switch ids are paired by position, so both arrays must stay in the same order.
        int[] switches = {R.id.tbtn_searchHistory, R.id.tbtn_rukus, R.id.tbtn_sajdah, R.id.tbtn_autoUpdate, R.id.tbtn_cardStyleList,
                R.id.tbtn_highlightSearch, R.id.tbtn_centerAlign, R.id.tbtn_restorePoint};
        for (int i = 0; i < keys.length; i++) {
            boolean before = preferences.getBoolean(keys[i]);
            toggle(settings, switches[i]);
            assertEquals(keys[i], !before, preferences.getBoolean(keys[i]));
        }
        // Each switch flipped its value; card style list ends off, which shows its fresh-install
        // default was on.
        assertFalse(SharedData.isCardStyleList);
    }

    private FormattingActivity openFormatting(SettingsActivity settings, int formatButton) throws Exception {
        settings.findViewById(formatButton).performClick();
        return AppDriver.openNext();
    }

    /**
     * Moves the pager to page without animation, waits, then taps item in that page's list.
     */
    private void pick(FormattingActivity formatting, int page, int listId, Object item) {
        ((ViewPager) formatting.findViewById(R.id.vp_pager_formatting)).setCurrentItem(page, false);
        AppDriver.idle();
        TestApp.tapRow((ListView) formatting.findViewById(listId), item);
    }

    @Test
    public void formattingIsStoredUnderTheRowsKeysOnSaveOnly() throws Exception {
        SettingsActivity settings = TestApp.openFromDropDown(R.id.txt_dropdown_settings);
        FormattingActivity formatting = openFormatting(settings, R.id.btn_primaryLanguageFormat);
        pick(formatting, 0, R.id.lst_size_page_fontList, "19");
        pick(formatting, 2, R.id.lst_foreground_colors, ColorPalette.RED);
        pick(formatting, 3, R.id.lst_background_colors, ColorPalette.PINK);
        // Choices stay in the formatting screen until Save; the font size still has its default
        // "11".
        assertEquals("nothing is stored before Save", "11", preferences.getString(LanguageSetting.primary.FONT_SIZE_KEY));
        formatting.findViewById(R.id.btn_save).performClick();
        AppDriver.close();

        assertEquals("19", preferences.getString(LanguageSetting.primary.FONT_SIZE_KEY));
        assertEquals("RED", preferences.getString(LanguageSetting.primary.FOREGROUND_KEY));
        // The background colour is stored under the common key, not the primary row's key.
        assertEquals("PINK", preferences.getString(LanguageSetting.commonSetting.BACKGROUND_KEY));
        // The secondary row keeps its default foreground; only the row being edited is written.
        assertEquals("DARK_GREEN", preferences.getString(LanguageSetting.secondary.FOREGROUND_KEY));

        formatting = openFormatting(settings, R.id.btn_defaultLanguageFormat);
        ((ViewPager) formatting.findViewById(R.id.vp_pager_formatting)).setCurrentItem(4, false);
        AppDriver.idle();
        formatting.findViewById(R.id.txtUthmaniText).performClick();
        pick(formatting, 0, R.id.lst_size_page_fontList, "21");
        formatting.findViewById(R.id.btn_cancel).performClick();
        AppDriver.close();
        // Cancel drops the size 21 pick and the script choice; the Arabic size stays 15 and the
        // script stays UTHMANI_SOUTHASIAN_TEXT.
        assertEquals("15", preferences.getString(LanguageSetting.arabic.FONT_SIZE_KEY));
        assertEquals("UTHMANI_SOUTHASIAN_TEXT", preferences.getString("arabic_attribute"));

        formatting = openFormatting(settings, R.id.btn_defaultLanguageFormat);
        ((ViewPager) formatting.findViewById(R.id.vp_pager_formatting)).setCurrentItem(4, false);
        AppDriver.idle();
        formatting.findViewById(R.id.txtUthmaniText).performClick();
        formatting.findViewById(R.id.btn_save).performClick();
        AppDriver.close();
        // Saving the Uthmani text choice stores GENERAL_ARAB_TEXT, together with font face 19.
        assertEquals("GENERAL_ARAB_TEXT", preferences.getString("arabic_attribute"));
        assertEquals(19, preferences.getInt(LanguageSetting.arabic.FONT_FACE_KEY, 0));
    }

    @Test
    public void clearingSearchHistoryEmptiesItAndSaysSo() throws Exception {
        CommentsDataSource dataSource = new CommentsDataSource(main);
        dataSource.open();
        // Writes one history row straight to the database, so the clear has something to remove.
        IQSearchHistory search = new IQSearchHistory();
        search.setLanguageIndex(1);
        search.setLanguageType(2);
        search.setSearchedText("mercy");
        search.setTimeStamp(System.currentTimeMillis());
        dataSource.createSearchItem(search);
        assertEquals(1, dataSource.getHistoryItems(1).size());
        dataSource.close();

        SettingsActivity settings = TestApp.openFromDropDown(R.id.txt_dropdown_settings);
        TestApp.chooseMenuItem(settings, R.id.action_clear_search);
        TestApp.confirmDialog();

        // The clear is confirmed to the user with a toast.
        assertEquals(settings.getString(R.string.error_history_cleared), ShadowToast.getTextOfLatestToast());
        dataSource.open();
        assertTrue(dataSource.getHistoryItems(1).isEmpty());
        dataSource.close();
    }

    @Test
    public void resetWipesThePreferencesButTheDatabaseVersionAndStartsAgain() throws Exception {
        preferences.putInt("database_version", 2);
        SettingsActivity settings = TestApp.openFromDropDown(R.id.txt_dropdown_settings);
        TestApp.chooseMenuItem(settings, R.id.action_reset_app);
        TestApp.confirmDialog();

        assertTrue(settings.isFinishing());
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("isToReset", false));
        // The reset keeps database_version, value 2, as the only entry left in the preferences.
        assertEquals(1, preferences.getAll().size());
        assertEquals(2, preferences.getInt("database_version", 1));

        // Closing settings after the reset brings up the splash screen, and the reset flag is
        // cleared by then.
        assertTrue("the app starts again", AppDriver.close() instanceof SplashScreenActivity);
        assertFalse(SharedData.isToReset);
    }
}
