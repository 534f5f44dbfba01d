/*
 * Test helpers that run MainActivity under Robolectric with chosen online parameters. startMain
 * writes the parameters as a JSON file, points the online.config property at it, builds the
 * activity and then polls until the log shows the answer has arrived. waitFor is that polling
 * loop: it advances the main looper between sleeps so that results posted from background threads
 * get run. count is the check it uses, counting log lines by tag and text.
 */
package com.x.guang;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alrevex.scanner.simulated.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Starts the main screen with given online parameters and waits on the app's threads. */
public final class AppHarness {
    /** A picture that the app's icons and full-screen ad can be fetched from. */
    public static final String ICON = new File("src/main/res/drawable/icon.png").toURI().toString();

    /** One app of a featured or exit list. */
    public static String app(String packageName) {
        // Six fields are joined by |, so app("a.b") gives "a.b|Title a.b|About a.b|" + ICON +
        // "|Open|Close".
        return packageName + "|Title " + packageName + "|About " + packageName + "|" + ICON + "|Open|Close";
    }

    /**
     * Serves the parameters (name, value, ...; none at all: nothing is served) through
     * online.config, starts MainActivity and waits until its AdManager has had the answer.
     */
    public static MainActivity startMain(String... params) throws Exception {
        // The property is cleared first because system properties outlive a test in the same JVM,
        // and otherwise an earlier test's file would be served again.
        System.clearProperty("online.config");
        if (params.length > 0) {
            JSONObject json = new JSONObject();
            for (int i = 0; i < params.length; i += 2) {
                // Values are read in pairs, so an odd number of params makes params[i + 1] throw
                // ArrayIndexOutOfBoundsException.
                json.put(params[i], params[i + 1]);
            }
            File file = File.createTempFile("params", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
            System.setProperty("online.config", file.toURI().toString());
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This returns once waitFor's limit runs out even if no "receive" line appeared, so the
        // caller gets the activity either way and must check for itself.
        waitFor(() -> count("AD", "receive") > 0);
        return activity;
    }

    /** Runs the main looper until done holds, for five seconds at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 100 rounds of 50 ms make the five seconds. The condition is checked before each round,
        // so a condition that already holds costs no sleep.
        for (int i = 0; i < 100 && ! done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Runnables posted to the main looper wait there until idle runs them, so without this
            // step a result handed over by Handler.post would never arrive.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static int count(String tag, String text) {
        int n = 0;
        // A message counts if it contains the text anywhere, so "receive" also matches a message
        // such as "received".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                n++;
            }
        }
        return n;
    }
}
