/*
 * Drives the app's screens from end to end for language downloads, data-file updates and a full
 * recitation download, all served by DownloadHost. setUp starts the host, then installs the app
 * fresh and starts it. The helpers open the primary-language list from settings and pick the
 * language at index 3, so several tests share one path into DownloadingActivity. Tests that stop
 * the host start it again in a finally block, so the host field is running again even when an
 * assertion fails. The checks read the screen on top, toasts, dialogs, files on disk, stored
 * preferences and the host's request counts.
 */
package com.ralralor.irfanulquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.ralralor.irfanulquran.data.IQAya;
import com.ralralor.irfanulquran.data.IQVersion;
import com.ralralor.irfanulquran.services.BackgroundMusicService;
import com.ralralor.irfanulquran.settings.LanguageSetting;
import com.ralralor.irfanulquran.utils.SharedData;
import com.ralralor.irfanulquran.utils.Utils;
import com.ralralor.stubs.DownloadHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Downloads from the stand-in hosts (stubs/).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private DownloadHost host;

    @Before
    public void setUp() throws Exception {
        host = DownloadHost.start();
        TestApp.freshInstall();
        AppDriver.startApp(screen -> { });
    }

    /**
     * Settings is opened from the dropdown, and a tap on the primary-flag container opens the
     * language list, which openNext returns.
     */
    private LanguageSelectionActivity primaryLanguages() throws Exception {
        SettingsActivity settings = TestApp.openFromDropDown(R.id.txt_dropdown_settings);
        settings.findViewById(R.id.lyt_primary_flag_container).performClick();
        return AppDriver.openNext();
    }

    private DownloadingActivity downloadFrench(LanguageSelectionActivity selection) throws Exception {
        // A tap on the row for index 3 raises a dialog, and confirming it opens the downloading
        // screen.
        TestApp.tapRow((ListView) selection.findViewById(R.id.lst_language_selection_languages), SharedData.languages.get(3));
        TestApp.confirmDialog();
        return AppDriver.openNext();
    }

    @Test
    public void aLanguageIsDownloadedChosenReadAndRemoved() throws Exception {
        downloadFrench(primaryLanguages());
        // The download has ended when either settings is back on top or the top screen is
        // finishing, and the loop below then closes screens until settings shows.
        AppDriver.waitUntil("the download", () -> AppDriver.top() instanceof SettingsActivity || AppDriver.top().isFinishing());
        while (!(AppDriver.top() instanceof SettingsActivity)) {
            AppDriver.close();
        }
        // The chosen language has become the primary one, and its file is on disk.
        assertEquals(3, SharedData.primaryLanguageIndex);
        assertTrue(new File(SharedData.APP_LANGUAGEFILES_PATH, "iq_fr.cdr").exists());

        MainScreen main = AppDriver.close();
        ((ViewPager) main.findViewById(R.id.vp_pager_main)).setCurrentItem(0, false);
        // Page 0 of the main pager holds the chapter list, and the verse at position 1 of chapter
        // 1 must show the downloaded language's text.
        ListView chapters = main.findViewById(R.id.lst_page_chapters);
        TestApp.tapRow(chapters, SharedData.chapters.get(1));
        ReadingActivity reading = AppDriver.openNext();
        ListView verses = TestApp.verses(reading);
        assertTrue(((IQAya) verses.getItemAtPosition(1)).getTextLanguageTwo().startsWith("Au nom de Dieu"));
        AppDriver.close();

        // On reopening the list, the downloaded row carries a visible tick.
        LanguageSelectionActivity selection = primaryLanguages();
        ListView list = selection.findViewById(R.id.lst_language_selection_languages);
        assertEquals(View.VISIBLE, TestApp.row(list, SharedData.languages.get(3)).findViewById(R.id.imgTick).getVisibility());
        // Choosing row 1 makes it the primary language and closes the list back to settings, so
        // removing row 3 afterwards deletes its file.
        TestApp.tapRow(list, SharedData.languages.get(1));
        SettingsActivity settings = AppDriver.close();
        settings.findViewById(R.id.lyt_primary_flag_container).performClick();
        list = AppDriver.<LanguageSelectionActivity>openNext().findViewById(R.id.lst_language_selection_languages);
        TestApp.chooseContextItem(list, SharedData.languages.get(3), R.id.action_remove);
        assertFalse(new File(SharedData.APP_LANGUAGEFILES_PATH, "iq_fr.cdr").exists());
    }

    @Test
    public void withTheHostDownTheDownloadReportsItsError() throws Exception {
        // With the host stopped before the download starts, the error toast appears and the
        // downloading screen finishes.
        host.stop();
        try {
            DownloadingActivity downloading = downloadFrench(primaryLanguages());
            AppDriver.waitUntil("the error", () -> "Download Error".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue("the screen closes, back to the languages", downloading.isFinishing());
        } finally {
            host = DownloadHost.start();
        }
    }

    @Test
    public void aLanguageDownloadThatEndsWhileTheAppIsAwayIsStillTaken() throws Exception {
        DownloadingActivity downloading = downloadFrench(primaryLanguages());
        // The app goes to the background during the download, yet the screen still finishes with
        // languageIndex 3 in its result.
        AppDriver.pressHome();
        AppDriver.waitUntil("the download", downloading::isFinishing);
        assertEquals(3, org.robolectric.Shadows.shadowOf(downloading).getResultIntent().getIntExtra("languageIndex", 0));
    }

    private void checkForUpdates() throws Exception {
        // The wait ends on either an AlertDialog offering updates or any toast, such as the
        // up-to-date message.
        SettingsActivity settings = TestApp.openFromDropDown(R.id.txt_dropdown_settings);
        TestApp.chooseMenuItem(settings, R.id.action_check_updates);
        AppDriver.waitUntil("the versions", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void aNewerSurasFileIsOfferedDownloadedAndUsedThenAllIsUpToDate() throws Exception {
        checkForUpdates();
        androidx.appcompat.app.AlertDialog offer = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The offer's message begins with the number of files, here one.
        assertTrue(((android.widget.TextView) offer.findViewById(android.R.id.message)).getText().toString().startsWith("1 "));
        TestApp.confirmDialog();
        AppDriver.openNext();
        AppDriver.waitUntil("the update and a new start", () -> AppDriver.top() instanceof SettingsActivity || AppDriver.top().isFinishing());
        // After an update the app starts again from the splash screen, so screens are closed until
        // it is on top, and openNext moves on to the next screen.
        while (!(AppDriver.top() instanceof SplashScreenActivity)) {
            AppDriver.close();
        }
        AppDriver.openNext();
        // The new data is in use: chapter 1's second-language name and the stored suras version
        // 1.1 come from the downloaded file.
        assertEquals("The Opener", SharedData.chapters.get(1).getNameLanguageTwo());
        assertEquals(1.1f, SharedData.getAppPreferences(AppDriver.top()).getFloat("suras"), 0f);

        // Both are reset, because otherwise the earlier dialog would satisfy the wait in
        // checkForUpdates at once.
        ShadowToast.reset();
        org.robolectric.shadows.ShadowDialog.reset();
        checkForUpdates();
        assertEquals(AppDriver.top().getString(R.string.error_uptodate), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUpdateThatEndsWhileTheAppIsAwayIsStillTaken() throws Exception {
        checkForUpdates();
        TestApp.confirmDialog();
        UpdateActivity update = AppDriver.openNext();
        // The update runs on while the app is in the background and still finishes with RESULT_OK.
        AppDriver.pressHome();
        AppDriver.waitUntil("the update", update::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(update).getResultCode());
    }

    @Test
    public void withTheHostDownAnUpdateReportsItsErrorAndCloses() throws Exception {
        checkForUpdates();
        // The host stops only after the offer has arrived, so the version check succeeds and just
        // the download fails, ending with the error toast and RESULT_CANCELED.
        host.stop();
        try {
            TestApp.confirmDialog();
            UpdateActivity update = AppDriver.openNext();
            AppDriver.waitUntil("the error", () -> update.getString(R.string.error_download).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(update.isFinishing());
            assertEquals(android.app.Activity.RESULT_CANCELED, org.robolectric.Shadows.shadowOf(update).getResultCode());
        } finally {
            host = DownloadHost.start();
        }
    }

    @Test
    public void onlyNewerVersionsAreUpdated() {
        // The shared versions map is replaced by three entries, all at an available version of
        // 1.0. Only the parts entry is raised to 1.01, and only that entry comes back, with its
        // path set to the meta folder.
        SharedData.versions = new HashMap<>();
        for (String file : new String[] {"suras", "parts", "LanguageConfiguration"}) {
            IQVersion version = new IQVersion();
            version.setFileName(file + ".xml");
            version.setAvailableVersion(1.0f);
            SharedData.versions.put(file, version);
        }
        SharedData.versions.get("parts").setAvailableVersion(1.01f);
        ArrayList<IQVersion> updates = Utils.AnalyzeFilesToBeUpdated(AppDriver.top());
        assertEquals(1, updates.size());
        assertEquals("parts.xml", updates.get(0).getFileName());
        assertEquals(SharedData.APP_META_PATH, updates.get(0).getFilePath());
    }

    @Test
    public void aRecitorsFullRecitationIsDownloadedAndThenPlayedFromItsFiles() throws Exception {
        SettingsActivity settings = TestApp.openFromDropDown(R.id.txt_dropdown_settings);
        ((ViewPager) settings.findViewById(R.id.vp_pager_settings)).setCurrentItem(2, false);
        AppDriver.idle();
        settings.findViewById(R.id.lyt_downloadFull).performClick();
        RecitorSelectionActivity recitors = AppDriver.openNext();
        TestApp.tapRow((ListView) recitors.findViewById(R.id.lst_chapters_selectionList), SharedData.recitor.get(1));
        ListView qualities = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        // The quality dialog opens after the recitor row is tapped, and closing the recitor list
        // then opens the full-download screen.
        TestApp.tapRow(qualities, "64kbps");
        AppDriver.close();
        DownloadingFullActivity downloading = AppDriver.openNext();
        // This wait uses a larger limit of 300 than the default because every file of the
        // recitation is fetched.
        AppDriver.waitUntil("the whole recitation", 300, downloading::isFinishing);

        // The recitor's folder must hold 6236 files, the recitor must be marked as downloaded, and
        // the host must have seen at least one request for the URL below.
        assertEquals(6236, new File(SharedData.APP_RECITATION_PATH, "1").list().length);
        assertEquals(1, SharedData.getAppPreferences(settings).getInt(LanguageSetting.TRANSLATION_DOWNLOADED_INDEX_KEY, -1));
        assertTrue(SharedData.recitor.get(1).isDownloaded());
        assertEquals(1, host.requests("https://www.everyayah.com/data/Reciter_One_64kbps/114006.mp3") > 0 ? 1 : 0);

        AppDriver.close();
        MainScreen main = AppDriver.close();
        // PlayerRP selects recitor 1. The service then plays the local file, whose path has no
        // .mp3 ending, instead of a URL.
        SharedData.getAppPreferences(main).putString("PlayerRP", "1:1:1");
        TestApp.playing(main);
        android.media.MediaPlayer player = ReflectionHelpers.getField(AppDriver.service(BackgroundMusicService.class), "player");
        assertEquals(SharedData.APP_RECITATION_PATH + "1/001001",
                ReflectionHelpers.getField(org.robolectric.Shadows.shadowOf(player).getDataSource(), "dataSource"));
    }
}
