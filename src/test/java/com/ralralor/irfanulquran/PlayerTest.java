/*
 * Tests the player page, the reading screen's media card, the player settings, and
 * BackgroundMusicService driven directly by intents, each after a fresh install and app start. To
 * see what is loaded, the tests read the service's private "player" field by reflection and then
 * the data source on its shadow. SharedData.playerState gives the state, which is expected to be 1
 * while playing, 2 after a pause and 3 after a stop. The "PlayerRP" preference holds three
 * colon-separated values, the first being the recitor index. Time advances through
 * AppDriver.passTime, and a little more than VERSE_MILLIS moves playback on by one verse.
 */
package com.ralralor.irfanulquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralralor.irfanulquran.data.IQAya;
import com.ralralor.irfanulquran.data.IQRecitor;
import com.ralralor.irfanulquran.services.BackgroundMusicService;
import com.ralralor.irfanulquran.utils.SharedData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private MainScreen main;

    @Before
    public void setUp() throws Exception {
        TestApp.freshInstall();
        main = AppDriver.startApp(screen -> { });
    }

    private View page(int position) {
        return TestApp.page(main, position);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String source() {
        // Fails unless the service is running, because AppDriver.service needs its instance.
        MediaPlayer player = ReflectionHelpers.getField(AppDriver.service(BackgroundMusicService.class), "player");
        return ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource");
    }

    @Test
    public void thePlayerRestoresTheLastRecitorChapterAndVerse() throws Exception {
        // With stored value 7:2:10, the page shows recitor 7, chapter 2 and verse "3.", so the
        // third value is not the verse number itself.
        SharedData.getAppPreferences(main).putString("PlayerRP", "7:2:10");
        View player = page(4);
        AppDriver.waitUntil("the verses", () -> text(player, R.id.txt_playerAyaShort).startsWith("3."));
        assertEquals(SharedData.recitor.get(7).getName(), text(player, R.id.txt_playerReciter));
        assertTrue(text(player, R.id.txt_playerChapter).startsWith("2."));
        assertTrue(text(player, R.id.txt_playerAyaPreview).startsWith("3."));
    }

    @Test
    public void aTapOnThePreviewOfARestoredChapterWithNoVersesOpensNothing() throws Exception {
        // The sample's verses end in chapter 2.
        SharedData.getAppPreferences(main).putString("PlayerRP", "42:3:1");
        View player = page(4);
        // Background loading is finished before the check, so the chapter label and the preview
        // reflect the stored position.
        TestApp.finishWorkers();
        assertTrue(text(player, R.id.txt_playerChapter).startsWith("3."));
        player.findViewById(R.id.txt_playerAyaPreview).performClick();
        AppDriver.idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void playPauseNextAndPreviousMoveThePreview() throws Exception {
        View player = TestApp.playing(main);
        String first = text(player, R.id.txt_playerAyaShort);
        // Remote files are named by a three-digit chapter and a three-digit verse, so chapter 1,
        // verse 1 is 001001.mp3.
        assertTrue(source(), source().endsWith("/001001.mp3"));

        // The play button toggles between paused (2) and playing (1).
        player.findViewById(R.id.imgPlay).performClick();
        AppDriver.idle();
        assertEquals(2, SharedData.playerState);
        player.findViewById(R.id.imgPlay).performClick();
        AppDriver.idle();
        assertEquals(1, SharedData.playerState);

        player.findViewById(R.id.imgForward).performClick();
        AppDriver.waitUntil("verse 2", () -> text(player, R.id.txt_playerAyaShort).startsWith("2."));
        assertTrue(source().endsWith("/001002.mp3"));
        player.findViewById(R.id.imgBack).performClick();
        AppDriver.waitUntil("verse 1", () -> text(player, R.id.txt_playerAyaShort).equals(first));
        // No tap is needed here: once a verse's length has passed, playback moves on to verse 2.
        AppDriver.passTime(AppDriver.VERSE_MILLIS + 100);
        assertTrue("the recitation moves on by itself", text(player, R.id.txt_playerAyaShort).startsWith("2."));
    }

    @Test
    public void chapterVerseAndRecitorAreChosenOnTheirScreens() throws Exception {
        View player = TestApp.playing(main);
        player.findViewById(R.id.txt_playerChapter).performClick();
        ChapterSelectionActivity chapters = AppDriver.openNext();
        TestApp.tapRow((ListView) chapters.findViewById(R.id.lst_chapters_selectionList), SharedData.chapters.get(2));
        AppDriver.close();
        AppDriver.waitUntil("chapter 2", () -> text(player, R.id.txt_playerChapter).startsWith("2."));
        // Picking another chapter stops playback, so the state is 3 rather than 1.
        assertEquals("a new chapter stops the recitation", 3, SharedData.playerState);

        player.findViewById(R.id.txt_playerAyaShort).performClick();
        AyaSelectionActivity verses = AppDriver.openNext();
        ListView verseList = verses.findViewById(R.id.lst_chapters_selectionList);
        // The row chosen by IQAya(12) in chapter 2 is shown as verse 5. It is stored as 7:2:12
        // below, and the new recitor plays 002005.mp3.
        TestApp.tapRow(verseList, new IQAya(12));
        AppDriver.close();
        AppDriver.waitUntil("verse 2:5", () -> text(player, R.id.txt_playerAyaShort).startsWith("5."));

        player.findViewById(R.id.txt_playerReciter).performClick();
        RecitorSelectionActivity recitors = AppDriver.openNext();
        IQRecitor seventh = SharedData.recitor.get(7);
        TestApp.tapRow((ListView) recitors.findViewById(R.id.lst_chapters_selectionList), seventh);
        AppDriver.close();
        AppDriver.waitUntil("the new recitor playing", () -> SharedData.playerState == 1);
        assertEquals(seventh.getName(), text(player, R.id.txt_playerReciter));
        // The URL contains the chosen recitor's getUri1 value and keeps the same chapter and
        // verse.
        assertTrue(source(), source().contains("/" + seventh.getUri1()) && source().endsWith("/002005.mp3"));
        assertEquals("7:2:12", SharedData.getAppPreferences(main).getString("PlayerRP"));
    }

    @Test
    public void thePreviewOpensItsVerseAndTheScreenCanBeKeptAwake() throws Exception {
        View player = TestApp.playing(main);
        // The switch toggles keep-screen-on for the player layout on each tap.
        player.findViewById(R.id.screen_awake_switch).performClick();
        assertTrue(player.findViewById(R.id.lyt_player_main_laout).getKeepScreenOn());
        player.findViewById(R.id.screen_awake_switch).performClick();
        assertFalse(player.findViewById(R.id.lyt_player_main_laout).getKeepScreenOn());

        // The preview opens the reading screen at chapter 1, verse 1.
        player.findViewById(R.id.txt_playerAyaPreview).performClick();
        ReadingActivity reading = AppDriver.openNext();
        assertEquals(1, reading.getIntent().getIntExtra("index", 0));
        assertEquals(1, reading.getIntent().getIntExtra("ayahIndex", 0));
    }

    @Test
    public void aChapterPlaysFromItsPageAndTheReadingCardControlsAndFollowsIt() throws Exception {
        ListView chapters = page(0).findViewById(R.id.lst_page_chapters);
        // The chapter row's context action starts chapter 1 from its first verse.
        TestApp.chooseContextItem(chapters, SharedData.chapters.get(1), R.id.action_play);
        AppDriver.waitUntil("the chapter playing", () -> SharedData.playerState == 1);
        assertTrue(source().endsWith("/001001.mp3"));

        TestApp.tapRow(chapters, SharedData.chapters.get(1));
        ReadingActivity reading = AppDriver.openNext();
        ListView verses = TestApp.verses(reading);
        // Playing verse 5 from the reading list shows the media card, and after a verse's length
        // the list's selection follows to verse 6.
        TestApp.chooseContextItem(verses, new IQAya(5), R.id.action_play);
        View card = reading.findViewById(R.id.cv_media_controls_container_reading_page);
        assertEquals(View.VISIBLE, card.getVisibility());
        AppDriver.waitUntil("verse 5", () -> source().endsWith("/001005.mp3") && SharedData.playerState == 1);
        AppDriver.passTime(AppDriver.VERSE_MILLIS + 100);
        assertEquals("the list follows the recitation", new IQAya(6), verses.getItemAtPosition(verses.getSelectedItemPosition()));

        reading.findViewById(R.id.btn_play_pause_reading_page).performClick();
        AppDriver.idle();
        assertEquals(2, SharedData.playerState);
        reading.findViewById(R.id.btn_play_pause_reading_page).performClick();
        AppDriver.idle();
        assertEquals(1, SharedData.playerState);
        // Stop takes effect once time has passed, leaving state 3 and hiding the card. Playing a
        // verse afterwards starts again from verse 2.
        reading.findViewById(R.id.btn_stop_reading_page).performClick();
        AppDriver.passTime(1000);
        assertEquals(3, SharedData.playerState);
        assertEquals(View.GONE, card.getVisibility());
        reading.findViewById(R.id.btn_play_pause_reading_page).performClick();
        TestApp.chooseContextItem(verses, new IQAya(2), R.id.action_play);
        AppDriver.waitUntil("playing again after a stop", () -> SharedData.playerState == 1 && source().endsWith("/001002.mp3"));
    }

    @Test
    public void inTheBackgroundPlaybackIsNotifiedAndTheNotificationOpensThePlayer() throws Exception {
        TestApp.playing(main);
        // The pager leaves the player page before the app goes home, so one notification is
        // posted. Tapping it brings back this same MainScreen on page 4.
        page(0);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        AppDriver.pressHome();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        assertTrue(AppDriver.tapNotification() == main);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.vp_pager_main)).getCurrentItem());
    }

    /**
     * Asserts that page 2 is the player settings, lays it out, and returns the window's root view
     * so lookups reach views on that page.
     */
    private View playerSettings() throws Exception {
        SettingsActivity settings = TestApp.openFromDropDown(R.id.txt_dropdown_settings);
        ViewPager pager = settings.findViewById(R.id.vp_pager_settings);
        assertEquals("PLAYERSETTING", pager.getAdapter().getPageTitle(2));
        pager.setCurrentItem(2, false);
        AppDriver.idle();
        return settings.getWindow().getDecorView();
    }

    @Test
    public void playerSettingsStoreRepeatPlayAllAndTheQualityThatFiltersTheRecitors() throws Exception {
        TestApp.playing(main);
        View settings = playerSettings();
        // Each toggle is stored at once as "repeat" and "playfull".
        settings.findViewById(R.id.tbtn_repeat).performClick();
        settings.findViewById(R.id.tbtn_playAll).performClick();
        assertTrue(SharedData.getAppPreferences(main).getBoolean("repeat"));
        assertTrue(SharedData.getAppPreferences(main).getBoolean("playfull"));
        assertTrue(((CompoundButton) settings.findViewById(R.id.tbtn_playAll)).isChecked());

        settings.findViewById(R.id.lyt_quality).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView qualities = dialog.getListView();
        TestApp.tapRow(qualities, "48kbps");
        // Choosing 48kbps stores it as "quality", and the recitor list then offers only recitors
        // whose isKbps48 is true.
        assertEquals("48kbps", SharedData.getAppPreferences(main).getString("quality"));
        dialog.dismiss();
        AppDriver.close();

        View player = page(4);
        player.findViewById(R.id.txt_playerReciter).performClick();
        RecitorSelectionActivity recitors = AppDriver.openNext();
        ListView offered = recitors.findViewById(R.id.lst_chapters_selectionList);
        assertTrue(offered.getCount() > 0);
        for (int i = 0; i < offered.getCount(); i++) {
            assertTrue(((IQRecitor) offered.getItemAtPosition(i)).isKbps48());
        }
    }

    @Test
    public void beforeThePlayerIsFirstOpenedTheQualityDialogOffersTheQualities() throws Exception {
        playerSettings().findViewById(R.id.lyt_quality).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Even before the player has been opened, the quality dialog lists 7 entries.
        assertEquals(7, dialog.getListView().getCount());
    }

    /**
     * The service on its own: a recitor starts a verse of chapter 1 anew.
     */
    private void playNew(IQRecitor recitor, int verse) throws Exception {
        // The verse number serves as both the constructor argument and the index. Each PLAYNEW
        // intent carries recitor, chapter 1, the verse and the command, and the helper returns
        // once the state is playing.
        IQAya aya = new IQAya(verse);
        aya.setIndex(verse);
        main.startService(new Intent(main, BackgroundMusicService.class).putExtra("recitor", recitor)
                .putExtra("chapter", SharedData.chapters.get(1)).putExtra("aya", aya)
                .putExtra("command", BackgroundMusicService.PLAYNEW));
        AppDriver.waitUntil("verse " + verse + " playing", () -> SharedData.playerState == 1);
    }

    /**
     * The end of chapter 1, with the settings as they are.
     */
    private void playLastVerseOfChapterOne() throws Exception {
        playNew(SharedData.recitor.get(1), 7);
        // Verse 7 is played, and then a verse's length passes, reaching the end of chapter 1.
        AppDriver.passTime(AppDriver.VERSE_MILLIS + 100);
    }

    @Test
    public void atAChaptersEndPlayAllMovesOnRepeatStartsAgainAndOtherwiseItStops() throws Exception {
        // With playfull set, chapter 2 follows. With only repeat set, chapter 1 starts again, and
        // with neither, playback stops until a PLAY command resumes it.
        SharedData.getAppPreferences(main).putBoolean("playfull", true);
        playLastVerseOfChapterOne();
        assertTrue(source(), source().endsWith("/002001.mp3"));

        SharedData.getAppPreferences(main).putBoolean("playfull", false);
        SharedData.getAppPreferences(main).putBoolean("repeat", true);
        playLastVerseOfChapterOne();
        assertTrue(source(), source().endsWith("/001001.mp3"));

        SharedData.getAppPreferences(main).putBoolean("repeat", false);
        playLastVerseOfChapterOne();
        assertEquals(BackgroundMusicService.STOP, SharedData.playerState);
        Intent play = new Intent(main, BackgroundMusicService.class).putExtra("command", BackgroundMusicService.PLAY);
        main.startService(play);
        AppDriver.waitUntil("playing again", () -> SharedData.playerState == 1);
    }

    private MediaPlayer mediaPlayer() {
        return ReflectionHelpers.getField(AppDriver.service(BackgroundMusicService.class), "player");
    }

    @Test
    public void aNewVerseReleasesThePlayerOfTheVerseBefore() throws Exception {
        playNew(SharedData.recitor.get(1), 1);
        MediaPlayer first = mediaPlayer();
        playNew(SharedData.recitor.get(1), 2);
        // The first MediaPlayer is in the END state, which it reaches only when released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void afterAPauseForACallThePlayButtonPlaysAgain() throws Exception {
        View player = TestApp.playing(main);
        // As on a device, a call in the wrong state fails.
        shadowOf(mediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // PAUSEIFPLAY pauses the playing verse, and the play button must then resume even with
        // invalid-state checks enforced.
        main.startService(new Intent(main, BackgroundMusicService.class).putExtra("command", BackgroundMusicService.PAUSEIFPLAY));
        AppDriver.idle();
        assertEquals(BackgroundMusicService.PAUSE, SharedData.playerState);
        player.findViewById(R.id.imgPlay).performClick();
        AppDriver.waitUntil("playing again", () -> mediaPlayer().isPlaying());
    }

    @Test
    public void aDownloadedRecitorPlaysItsFilesForNextAndPreviousToo() throws Exception {
        IQRecitor recitor = SharedData.recitor.get(1);
        // Marked as downloaded, recitor 1 plays local files without an extension under
        // files/audio_ayas/1/. NEXT and PREVIOUS keep using those local paths.
        recitor.setDownloaded(true);
        playNew(recitor, 1);
        assertEquals("/data/data/com.ralralor.irfanulquran/files/audio_ayas/1/001001", source());
        main.startService(new Intent(main, BackgroundMusicService.class).putExtra("command", BackgroundMusicService.NEXT));
        AppDriver.idle();
        assertEquals("/data/data/com.ralralor.irfanulquran/files/audio_ayas/1/001002", source());
        main.startService(new Intent(main, BackgroundMusicService.class).putExtra("command", BackgroundMusicService.PREVIOUS));
        AppDriver.idle();
        assertEquals("/data/data/com.ralralor.irfanulquran/files/audio_ayas/1/001001", source());
    }
}
