package com.ralralor.irfanulquran;

import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.utils.SharedData;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric keeps static fields between tests, while each test gets a fresh application. A
 * fresh install here also means a fresh process: no app files and SharedData as at start-up.
 */
public class TestApp {

    public static void freshInstall() throws Exception {
        endProcess();
        AppDriver.freshInstall();
        newProcess();
    }

    /**
     * The previous test's app stops: its worker threads finish and what they posted is run, so
     * none of it reaches the next test. What they posted may start further workers (the splash
     * screen copies its files on a thread that its handler starts), so this goes on until none is left.
     */
    private static void endProcess() throws InterruptedException {
        boolean workers = true;
        for (int round = 0; workers && round < 5; round++) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("Thread-")) {
                    thread.join(10000);
                }
                // A service's worker thread waits for its next command once its work is done.
                while (thread.getName().startsWith("IntentService[") && thread.getState() == Thread.State.RUNNABLE) {
                    Thread.sleep(50);
                }
            }
            try {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            } catch (RuntimeException leftover) {
                // A screen of the previous test may fail on what it left behind; it is gone anyway.
            }
            workers = Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().startsWith("Thread-"));
        }
    }

    /**
     * Waits until the app's worker threads have finished, then runs what they posted.
     */
    public static void finishWorkers() throws InterruptedException {
        AppDriver.waitUntil("the app's worker threads",
                () -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread.getName().startsWith("Thread-")));
        AppDriver.idle();
    }

    /**
     * The reading screen's verses, once shown and once the thread that loaded them has finished.
     */
    public static ListView verses(ReadingActivity reading) throws InterruptedException {
        ListView verses = reading.findViewById(R.id.lst_chapter_ayas);
        AppDriver.waitUntil("the verses", () -> verses.getAdapter() != null && verses.getAdapter().getCount() > 1);
        finishWorkers();
        return verses;
    }

    /**
     * The player page, once its verses are loaded and the service has said whether it plays;
     * left playing.
     */
    public static View playing(MainScreen main) throws InterruptedException {
        View player = page(main, 4);
        android.widget.TextView verse = player.findViewById(R.id.txt_playerAyaShort);
        AppDriver.waitUntil("the player", () -> verse.getText().length() > 2
                && (SharedData.playerState == 1 || SharedData.playerState == 3));
        if (SharedData.playerState == 3) {
            player.findViewById(R.id.imgPlay).performClick();
        }
        AppDriver.waitUntil("playback", () -> SharedData.playerState == 1);
        return player;
    }

    /**
     * The app started again in a new process: files and preferences stay.
     */
    public static void newProcess() throws Exception {
        for (Field field : SharedData.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                field.setAccessible(true);
                Class<?> type = field.getType();
                field.set(null, type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null);
            }
        }
        SharedData.recitationLanguageIndex = 2;
        SharedData.transliteration1Index = 90;
        SharedData.transliteration2Index = 91;
        SharedData.isCardStyleList = true;
        Settings.versions.CURRENT_DATABASE_VERSION = 1;
    }

    /**
     * Chooses an item of the screen's options menu, as a tap on it would.
     */
    public static void chooseMenuItem(android.app.Activity activity, int id) {
        MenuItem item = org.robolectric.Shadows.shadowOf(activity).getOptionsMenu().findItem(id);
        activity.onOptionsItemSelected(item);
        AppDriver.idle();
    }

    /**
     * Taps the positive button of the dialog on screen.
     */
    public static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    /**
     * Opens an item of the main screen's drop-down menu.
     */
    public static <T extends android.app.Activity> T openFromDropDown(int item) throws Exception {
        chooseMenuItem(AppDriver.top(), R.id.action_menu);
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(item).performClick();
        return AppDriver.openNext();
    }

    /**
     * The row of a list that shows the given item.
     */
    public static View row(AdapterView<?> list, Object item) {
        for (int position = 0; position < list.getCount(); position++) {
            if (list.getItemAtPosition(position) == item || list.getItemAtPosition(position).equals(item)) {
                if (list.getChildAt(position - list.getFirstVisiblePosition()) == null) {
                    list.setSelection(position);
                    AppDriver.idle();
                }
                return list.getChildAt(position - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("No row holds " + item);
    }

    /**
     * Taps the row of a list that shows the given item.
     */
    public static void tapRow(AdapterView<?> list, Object item) {
        View row = row(list, item);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        AppDriver.idle();
    }

    /**
     * Long-presses a list row and chooses an item of the context menu that opens.
     */
    public static void chooseContextItem(AdapterView<?> list, Object rowItem, int itemId) {
        row(list, rowItem).performLongClick();
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView items = menu.getListView();
        for (int position = 0; position < items.getCount(); position++) {
            if (((MenuItem) items.getItemAtPosition(position)).getItemId() == itemId) {
                items.performItemClick(null, position, position);
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("No such context menu item");
    }

    /**
     * A page of the main screen, swiped to.
     */
    public static View page(MainScreen main, int position) {
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.vp_pager_main)).setCurrentItem(position, false);
        AppDriver.idle();
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_pager_main + ":" + position).getView();
    }
}
