package com.ralralor.irfanulquran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralralor.stubs.DownloadHost;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app under Robolectric as Android would, from a fresh install, with the
 * stand-in download hosts (stubs/) up. It starts the launcher screen, grants the permissions it asks for and follows it to the main screen. Then it
 * plays the user's steps, if any are given, one after another:
 *   menu:TITLE     choose an options menu item of the screen on top
 *   tap:TEXT       tap the view (or list row) showing TEXT, in a dialog or pop-up first
 *   tap:#ID        tap the view with that id name (a button with an image)
 *   hold:TEXT      long-press the list row showing TEXT (its context menu opens)
 *   type:ID=TEXT   type TEXT into the field with that id name
 *   back           press Back (a dialog or pop-up showing closes first)
 *   page:N         swipe the screen's pager to page N
 *   wait:MS        let the app work for MS milliseconds (audio plays meanwhile)
 *   home           press Home: the app goes to the background
 *   notification   tap the app's latest notification
 * A screen the app opens is followed, and one that closes hands back to the one below. Each
 * screen reached, and the screen after each step, is saved as target/start/NN-Name.png and its
 * text printed, with any toast shown.
 * Run with: mvn -q test -Dtest=AppStart [-Dsteps="menu:Menu;tap:Settings"]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static final File SHOTS = new File("target/start");
    private int screenNumber;

    @Test
    public void start() throws Exception {
        DownloadHost.start();
        AppDriver.freshInstall();
        FileUtils.deleteDirectory(SHOTS);
        SHOTS.mkdirs();
        AppDriver.startApp(this::show);

        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + step.trim());
            play(step.trim());
            AppDriver.idle();
            if (AppDriver.top() == null) {
                System.out.println("  [the app has closed]");
                return;
            }
            if (!followScreens()) {
                show(AppDriver.top());
            }
        }
    }

    private void play(String step) throws Exception {
        String action = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String argument = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        Activity top = AppDriver.top();
        switch (action) {
            case "menu":
                Menu menu = shadowOf(top).getOptionsMenu();
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (argument.equalsIgnoreCase(String.valueOf(item.getTitle()))) {
                        top.onOptionsItemSelected(item);
                        return;
                    }
                }
                throw new AssertionError("No menu item " + argument);
            case "tap":
                tap(find(argument), false);
                return;
            case "hold":
                tap(find(argument), true);
                return;
            case "type":
                ((EditText) find("#" + argument.substring(0, argument.indexOf('=')))).setText(argument.substring(argument.indexOf('=') + 1));
                return;
            case "back":
                Dialog dialog = ShadowDialog.getLatestDialog();
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                } else {
                    AppDriver.close();
                }
                return;
            case "page":
                androidx.viewpager.widget.ViewPager pager = findPager(top.getWindow().getDecorView());
                pager.setCurrentItem(Integer.parseInt(argument), false);
                return;
            case "wait":
                AppDriver.passTime(Long.parseLong(argument));
                return;
            case "home":
                AppDriver.pressHome();
                return;
            case "notification":
                AppDriver.tapNotification();
                return;
            default:
                throw new AssertionError("Unknown step " + step);
        }
    }

    /**
     * Opens each screen the app started and takes finished screens off the stack; true if any.
     */
    private boolean followScreens() throws Exception {
        boolean followed = false;
        while (true) {
            Activity top = AppDriver.top();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (started != null && started.getComponent() == null) {
                // Another app's screen (a share, the store): what it was given is printed.
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Intent shared = started.hasExtra(Intent.EXTRA_INTENT) ? (Intent) started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
                System.out.println("  [to another app] " + shared.getAction() + " " + shared.getType() + " " + shared.getData()
                        + (shared.getExtras() == null ? "" : " " + shared.getExtras().get(Intent.EXTRA_TEXT) + " " + shared.getExtras().get(Intent.EXTRA_STREAM)));
                continue;
            }
            if (started != null) {
                show(AppDriver.openNext());
            } else if (top.isFinishing()) {
                show(AppDriver.close());
            } else {
                return followed;
            }
            followed = true;
        }
    }

    /**
     * Taps (or long-presses) as a finger would: the nearest clickable view around what shows the
     * text, or else the list row it is in.
     */
    private void tap(View view, boolean hold) {
        for (View target = view; target != null; target = target.getParent() instanceof View ? (View) target.getParent() : null) {
            boolean row = target.getParent() instanceof AdapterView;
            if (hold ? target.isLongClickable() || row : target.isClickable()) {
                if (hold) {
                    target.performLongClick();
                } else {
                    target.performClick();
                }
                return;
            }
            if (row) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("Nothing to tap");
    }

    /**
     * What is on screen: a dialog or pop-up showing, then the screen on top.
     */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView());
        }
        roots.add(AppDriver.top().getWindow().getDecorView());
        return roots;
    }

    private View find(String text) {
        List<View> roots = roots();
        if (text.startsWith("#")) {
            int id = AppDriver.top().getResources().getIdentifier(text.substring(1), "id", AppDriver.top().getPackageName());
            for (View root : roots) {
                if (root.findViewById(id) != null) {
                    return root.findViewById(id);
                }
            }
            throw new AssertionError("Nothing on screen has the id " + text);
        }
        for (boolean exact : new boolean[] {true, false}) {
            for (View root : roots) {
                View found = find(root, text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        // A list row off screen: scroll the list to it first.
        for (View root : roots) {
            for (AdapterView<?> list : lists(root, new ArrayList<>())) {
                for (int position = 0; position < list.getCount(); position++) {
                    if (find(list.getAdapter().getView(position, null, list), text, false) != null) {
                        list.setSelection(position);
                        AppDriver.idle();
                        View found = find(root, text, false);
                        if (found != null) {
                            return found;
                        }
                    }
                }
            }
        }
        throw new AssertionError("Nothing on screen shows " + text);
    }

    private List<AdapterView<?>> lists(View view, List<AdapterView<?>> found) {
        if (view instanceof AdapterView && view.getVisibility() == View.VISIBLE) {
            found.add((AdapterView<?>) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private View find(View view, String text, boolean exact) {
        if (view.getVisibility() != View.VISIBLE || (view.getWidth() > 0 && !view.getGlobalVisibleRect(new android.graphics.Rect()))) {
            return null;
        }
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (exact ? shown.equalsIgnoreCase(text) : shown.toLowerCase().contains(text.toLowerCase())) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private androidx.viewpager.widget.ViewPager findPager(View view) {
        if (view instanceof androidx.viewpager.widget.ViewPager) {
            return (androidx.viewpager.widget.ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                androidx.viewpager.widget.ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show(Activity activity) {
        AppDriver.idle();
        String name = String.format("%02d-%s", ++screenNumber, activity.getClass().getSimpleName());
        List<View> roots = roots();
        roots.add(0, roots.remove(roots.size() - 1));
        File file = new File(SHOTS, name + ".png");
        save(roots, file);
        System.out.println("Screen " + name + " (" + file.getPath() + "):");
        for (View root : roots) {
            printTexts(root);
        }
        android.app.NotificationManager notifications = (android.app.NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.app.Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("  [notification] " + notification.extras.get(android.app.Notification.EXTRA_TITLE) + ": " + notification.extras.get(android.app.Notification.EXTRA_TEXT));
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    /**
     * The screen with any dialog or pop-up drawn over it, centred.
     */
    private void save(List<View> roots, File file) {
        View screen = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        for (View over : roots.subList(1, roots.size())) {
            if (over.getWidth() == 0) {
                over.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.AT_MOST));
                over.layout(0, 0, over.getMeasuredWidth(), over.getMeasuredHeight());
            }
            canvas.save();
            canvas.translate((screen.getWidth() - over.getWidth()) / 2f, (screen.getHeight() - over.getHeight()) / 2f);
            canvas.drawARGB(0, 0, 0, 0);
            over.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE || (view.getWidth() > 0 && !view.getGlobalVisibleRect(new android.graphics.Rect()))) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String kind = view instanceof android.widget.CompoundButton
                    ? " [" + (((android.widget.CompoundButton) view).isChecked() ? "on" : "off") + "]" : "";
            System.out.println("  " + ((TextView) view).getText() + kind);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
