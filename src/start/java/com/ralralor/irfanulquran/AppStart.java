package com.ralralor.irfanulquran;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The start: runs the app under Robolectric as Android would, from a fresh install. It starts the
 * launcher screen, grants the permissions it asks for, follows it to the main screen, and for each
 * screen saves target/start/NN-Name.png and prints the text on it.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static final File SHOTS = new File("target/start");
    private int screenNumber;

    @Test
    public void start() throws Exception {
        AppDriver.freshInstall();
        FileUtils.deleteDirectory(SHOTS);
        SHOTS.mkdirs();

        AppDriver.startApp(this::show);
    }

    private void show(Activity activity) {
        AppDriver.idle();
        View root = activity.getWindow().getDecorView();
        String name = String.format("%02d-%s", ++screenNumber, activity.getClass().getSimpleName());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(SHOTS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("Screen " + name + " (" + file.getPath() + "):");
        printTexts(root);
    }

    private void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
