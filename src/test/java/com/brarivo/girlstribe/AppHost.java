/*
 * Launches the app through AppRun to the screen its launcher leads to, idles the main looper once,
 * then walks that window's view tree twice: once to print each visible non-empty text with a
 * "[host]" prefix, and once to draw it into a PNG under target/.
 */
package com.brarivo.girlstribe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part of the start command (README): runs the app from its launcher against the
 * stand-in server to the main screen, prints the texts it shows and saves it as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void run() throws Exception {
        // launch() returns the screen the launcher starts, built and set up.
        Activity main = AppRun.launch();
        // A condition that is true at once makes waitFor idle the main looper a single time, so
        // messages posted during setup run before the screen is read.
        AppRun.waitFor(() -> Boolean.TRUE);
        View screen = main.getWindow().getDecorView();
        print(screen);
        // The decor view takes its size from the configured qualifiers: 360dp by 640dp at xhdpi's
        // factor of 2 gives a 720 by 1280 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] saved target/app-start.png");
    }

    private static void print(View view) {
        // Returning here skips the hidden view's whole subtree, so texts under it are not printed
        // even if they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[host] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
