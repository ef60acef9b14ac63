package com.ralralor.irfanulquran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.ralralor.irfanulquran.services.BackgroundMusicService;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Drives the app under Robolectric the way Android and a user would; the start and the tests use
 * it. It keeps the app's back stack: a screen the top screen starts is opened on top of it, and
 * closing the top screen hands its result to the screen below and resumes that one. Services the
 * app starts are run as Android would run them. The app's worker threads post to the main looper,
 * so waiting means idling that looper.
 */
public class AppDriver {

    public static final File APP_ROOT = new File("/data/data/com.ralralor.irfanulquran");

    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private static final Deque<Intent> startIntents = new ArrayDeque<>();
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private static boolean inBackground;

    /**
     * How long each verse's audio plays: the device's media part under Robolectric.
     */
    public static final int VERSE_MILLIS = 1000;

    /**
     * A fresh install: the app keeps its files here. Android creates the app's folder and its
     * cache folder when it installs the app.
     */
    public static void freshInstall() throws Exception {
        FileUtils.deleteDirectory(APP_ROOT);
        new File(APP_ROOT, "cache").mkdirs();
        screens.clear();
        startIntents.clear();
        services.clear();
        inBackground = false;
    }

    /**
     * Runs what the app has posted to its main thread, one task at a time, and after each task the
     * services it started, as Android would, until nothing is left.
     */
    public static void idle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        runStartedServices();
        while (!main.isIdle()) {
            main.runOneTask();
            runStartedServices();
        }
        // The device's part: its audio reports music while the app's player plays.
        BackgroundMusicService music = service(BackgroundMusicService.class);
        MediaPlayer player = music == null ? null : ReflectionHelpers.getField(music, "player");
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setIsMusicActive(player != null && player.isPlaying());
    }

    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        waitUntil(what, 30, condition);
    }

    public static void waitUntil(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < seconds * 50; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    /**
     * Launches the app as its launcher icon would: the splash screen, the permissions it asks for
     * granted, then the main screen it starts, once its pages are set. Each screen reached is
     * handed to onScreen.
     */
    public static MainScreen startApp(Consumer<Activity> onScreen) throws Exception {
        // The device's part: it is online over Wi-Fi, its shared storage is mounted, as on a
        // phone, and its media player plays each verse's audio for VERSE_MILLIS.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(VERSE_MILLIS, 0));
        setTasks(null);
        Activity splash = push(Robolectric.buildActivity(SplashScreenActivity.class).setup(), null);
        onScreen.accept(splash);
        grantRequestedPermissions(splash);
        MainScreen main = openNext();
        waitForPages(main);
        onScreen.accept(main);
        return main;
    }

    public static void waitForPages(MainScreen main) throws InterruptedException {
        ViewPager pager = main.findViewById(R.id.vp_pager_main);
        waitUntil("the main screen's pages", () -> pager.getAdapter() != null);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T top() {
        return screens.isEmpty() ? null : (T) screens.peek().get();
    }

    /**
     * Waits for the app to start a screen, then opens it on top, as Android would: the screen
     * under it is stopped, or gone if it finished itself.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openNext() throws Exception {
        Activity below = top();
        Intent[] next = new Intent[1];
        waitUntil("a screen to be started", () -> {
            ShadowActivity.IntentForResult started = shadowOf(below).getNextStartedActivityForResult();
            shadowOf(below).getNextStartedActivity();
            if (started != null && started.intent.getComponent() != null) {
                next[0] = started.intent;
            }
            return next[0] != null;
        });
        Class<T> type = (Class<T>) Class.forName(next[0].getComponent().getClassName());
        if ((next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && screens.stream().anyMatch(s -> type.isInstance(s.get()))) {
            // Back to the screen of that kind already open: the ones above it close, and a
            // single-top one gets the intent instead of a new screen.
            while (!type.isInstance(top())) {
                ActivityController<? extends Activity> above = pop();
                if (!inBackground) {
                    above.pause().stop();
                }
                above.destroy();
                inBackground = true;
            }
            ActivityController<? extends Activity> screen = screens.peek();
            screen.newIntent(next[0]);
            if (inBackground) {
                screen.restart();
            }
            screen.resume();
            inBackground = false;
            idle();
            return top();
        }
        if (below.isFinishing()) {
            pop().destroy();
        } else if (!inBackground) {
            screens.peek().pause().stop();
        }
        inBackground = false;
        T opened = push(Robolectric.buildActivity(type, next[0]).setup(), next[0]);
        idle();
        if (opened instanceof MainScreen) {
            waitForPages((MainScreen) opened);
        }
        return opened;
    }

    /**
     * Closes the top screen as Back would (or takes it off the stack if it finished itself); its
     * result goes to the screen below, which is started again. If that one then finishes and starts
     * another screen in its place, the new one is opened. The screen on top is returned.
     */
    public static <T extends Activity> T close() {
        Activity closing = top();
        if (!closing.isFinishing()) {
            closing.onBackPressed();
            idle();
        }
        if (!closing.isFinishing()) {
            closing.finish();
        }
        Intent startIntent = startIntents.peek();
        pop().pause().stop().destroy();
        if (screens.isEmpty()) {
            return null;
        }
        Activity below = top();
        screens.peek().restart();
        if (startIntent != null) {
            shadowOf(below).receiveResult(startIntent, shadowOf(closing).getResultCode(), shadowOf(closing).getResultIntent());
        }
        screens.peek().resume();
        idle();
        if (top().isFinishing() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
            try {
                return openNext();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return top();
    }

    private static <T extends Activity> T push(ActivityController<T> controller, Intent startIntent) {
        screens.push(controller);
        startIntents.push(startIntent == null ? new Intent() : startIntent);
        return controller.get();
    }

    private static ActivityController<? extends Activity> pop() {
        startIntents.pop();
        return screens.pop();
    }

    /**
     * Lets the app run for a while: its clock moves on, so audio plays and timers fire.
     */
    public static void passTime(long millis) throws InterruptedException {
        for (long passed = 0; passed < millis; passed += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            runStartedServices();
            Thread.sleep(20);
        }
        idle();
    }

    /**
     * The user presses Home: another app's screen is on top, and the app's screen is stopped.
     */
    public static void pressHome() {
        setTasks(new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher"));
        screens.peek().pause().stop();
        inBackground = true;
        idle();
    }

    /**
     * The user taps the app's latest notification: it is sent as Android would send it.
     */
    public static <T extends Activity> T tapNotification() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        setTasks(null);
        notifications.get(notifications.size() - 1).contentIntent.send();
        return openNext();
    }

    /**
     * The running task on top: another app's screen, or (null) the app's own.
     */
    private static void setTasks(ComponentName topActivity) {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (topActivity != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = topActivity;
            tasks.add(task);
        }
        shadowOf(manager).setTasks(tasks);
    }

    /**
     * The running service of that kind, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> service = services.get(type);
        return service == null ? null : (T) service.get();
    }

    /**
     * Runs each service the app started: created once, then given each start command.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                ServiceController<? extends Service> service = services.get(type);
                if (service == null) {
                    service = Robolectric.buildService(type, intent).create();
                    services.put(type, service);
                }
                service.withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Answers the activity's last permission request as a user who allows them all.
     */
    public static String[] grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return new String[0];
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return request.requestedPermissions;
    }
}
