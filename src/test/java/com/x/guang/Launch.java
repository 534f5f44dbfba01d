/*
 * Runs the app's main screen under Robolectric with native graphics and waits for the online
 * parameters the same way AppHarness does. It then prints the text of each main button that is
 * shown and whether the ad row is visible. Finally it draws the window's decor view into a bitmap
 * and saves it as a PNG.
 */
package com.x.guang;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import com.alrevex.scanner.simulated.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app with Robolectric as its host: mvn -B test -Dtest=Launch [-Donline.config=URL].
 * Prints what the main screen shows and saves a picture of it to target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // Unlike AppHarness.startMain, this leaves online.config as the command line set it, so
        // the -Donline.config value given to mvn is what gets served.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the ad library's start-up answers on the main thread once the online parameters are in
        AppHarness.waitFor(() -> AppHarness.count("AD", "receive") > 0);

        System.out.println("Main screen of " + activity.getString(R.string.app_name) + ":");
        for (int id : new int[] {R.id.btnstart, R.id.moreappsbtn, R.id.topgamebtn}) {
            Button button = activity.findViewById(id);
            // Hidden buttons are left out, so the listing holds only what a user would see.
            if (button.isShown()) {
                System.out.println("  button [" + button.getText() + "]");
            }
        }
        System.out.println("  ad row " + (activity.findViewById(R.id.adlayout).isShown() ? "shown" : "hidden"));

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view was never laid out and has a width or height of 0.
        // NATIVE graphics mode is what makes draw put real pixels into the bitmap.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, so a target folder must exist there or
        // opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: target/main.png");
    }
}
