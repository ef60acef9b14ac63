package com.ralralor.irfanulquran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import androidx.viewpager.widget.ViewPager;

/**
 * Drives the app under Robolectric the way Android and a user would: the start and the tests use it.
 * The app's worker threads post to the main looper, so waiting means idling that looper.
 */
public class AppDriver {

    public static final File APP_ROOT = new File("/data/data/com.ralralor.irfanulquran");

    /**
     * A fresh install: the app keeps all its files (data, preferences aside, database) here.
     */
    public static void freshInstall() throws Exception {
        FileUtils.deleteDirectory(APP_ROOT);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    /**
     * Waits for the activity to start another screen of this app and returns that intent.
     */
    public static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitUntil(activity.getClass().getSimpleName() + " to start a screen", () -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /**
     * Creates, starts and resumes the screen an intent names.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Launches the app as its launcher icon would: the splash screen, the permissions it asks for
     * granted, then the main screen it starts, once its pages are set. Each screen reached is
     * handed to onScreen.
     */
    public static MainScreen startApp(Consumer<Activity> onScreen) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        onScreen.accept(splash);
        grantRequestedPermissions(splash);
        MainScreen main = open(waitForNextActivity(splash));
        ViewPager pager = main.findViewById(R.id.vp_pager_main);
        waitUntil("the main screen's pages", () -> pager.getAdapter() != null);
        onScreen.accept(main);
        return main;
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
