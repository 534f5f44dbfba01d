/*
 * Robolectric tests of the scanning screen. They cover the one-time intro, tilt scrolling driven
 * by the accelerometer and a background scroll thread, the torch, the picture chooser, the power
 * button and the rate dialog after 15 seconds. Pictures are compared by the drawable resource each
 * bitmap came from. State kept between launches is checked by calling start a second time.
 */
package com.alrevex.scanner.simulated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.x.guang.AppHarness;
import com.x.guang.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanningActivityTest {

    private static ScanningActivity start() {
        // setup takes the activity through create, start and resume, so listeners, threads and
        // timers are already running.
        return Robolectric.buildActivity(ScanningActivity.class).setup().get();
    }

    private static int pictureOf(ImageView view) {
        // The shadow records which resource the bitmap was decoded from, so a picture can be
        // checked against an R.drawable id.
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    private static void letTheScrollThreadTick() throws InterruptedException {
        // The scroll thread is a real thread. The sleep gives it time to run, and idling the
        // looper then applies the view updates it posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void introShowsUntilTappedAndNeverAgain() {
        View intro = start().findViewById(R.id.intro_layout);
        assertTrue(intro.isShown());

        intro.performClick();
        assertFalse(intro.isShown());
        // A second launch must read the saved state and keep the intro hidden.
        assertFalse(start().findViewById(R.id.intro_layout).isShown());
    }

    @Test
    public void tiltScrollsThePictureWithinTheLimitAndNothingWithoutAnAccelerometer() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // x = 5 is the tilt that drives the scroll. The same array is changed and sent again
        // further down.
        float[] tilt = {5f, 0f, 9.8f};

        ScanningActivity still = start();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, tilt).build());
        letTheScrollThreadTick();
        // No accelerometer is registered yet, so the event reaches no listener and the picture
        // stays where it is.
        assertEquals(0, still.xrayImage.getScrollY());

        shadowOf(sensors).addSensor(accelerometer);
        ScanningActivity activity = start();
        // Worked case: a 1200 px tall picture on an 800 px screen gives a limit of |600 - 400| =
        // 200.
        assertEquals(Math.abs(activity.xrayImage.getDrawable().getIntrinsicHeight() / 2 - activity.screenHeight / 2), activity.scrollLimit, 0);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, tilt).build());
        AppHarness.waitFor(() -> activity.scrollOffset >= activity.scrollLimit);
        letTheScrollThreadTick();
        // The offset may pass the limit by up to 2 px, since a step can overshoot before the
        // thread stops it.
        assertTrue(activity.scrollOffset >= activity.scrollLimit && activity.scrollOffset < activity.scrollLimit + 3);
        // The view scrolls opposite to the offset: an offset of 200 puts scrollY at -200.
        assertEquals(-activity.scrollOffset, activity.xrayImage.getScrollY());

        int top = activity.scrollOffset;
        // A small tilt the other way must move the offset back by more than 30 px from where it
        // stopped.
        tilt[0] = -1f;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, tilt).build());
        AppHarness.waitFor(() -> activity.scrollOffset < top - 30);
        assertEquals(-activity.scrollOffset, activity.xrayImage.getScrollY());
    }

    @Test
    public void torchTurnsOnAndOffWithAFlashAndToastsWithout() {
        ScanningActivity activity = start();
        activity.findViewById(R.id.btnflash).performClick();
        // Without the camera-flash feature the button only shows this toast and opens no camera.
        assertEquals("Your device has not led flashlight", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        activity.findViewById(R.id.btnflash).performClick();
        Camera camera = activity.camera;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // Torch mode needs a running preview, so both the flash mode and the preview are checked.
        assertTrue(shadowOf(camera).isPreviewing());

        activity.findViewById(R.id.btnflash).performClick();
        assertTrue(shadowOf(camera).isReleased());
        // The second click releases the camera and clears the field, so the next click opens a new
        // one.
        assertNull(activity.camera);
    }

    @Test
    public void closingReleasesTheTorchAndStopsTheScrollThread() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ActivityController<ScanningActivity> controller = Robolectric.buildActivity(ScanningActivity.class).setup();
        ScanningActivity activity = controller.get();
        activity.findViewById(R.id.btnflash).performClick();
        Camera camera = activity.camera;

        // Destroying the activity must release the camera and end the scroll thread. join waits at
        // most one second, so a thread that never ends fails the test and does not hang it.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
        activity.scrollThread.join(1000);
        assertFalse(activity.scrollThread.isAlive());
    }

    @Test
    public void chosenPictureShowsAtOnceAndIsKeptForTheNextLaunch() {
        ScanningActivity activity = start();
        assertEquals(R.drawable.left_h, pictureOf(activity.xrayImage));

        activity.findViewById(R.id.btnchoosepic).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser offers four pictures. Index 2 is left_f.
        assertEquals(4, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(2);

        assertEquals(R.drawable.left_f, pictureOf(activity.xrayImage));
        // A new launch shows left_f too, so the choice is saved, not just applied.
        assertEquals(R.drawable.left_f, pictureOf(start().xrayImage));
    }

    @Test
    public void powerHidesAndShowsThePictureAndSwapsItsButton() {
        ScanningActivity activity = start();
        ImageView power = activity.findViewById(R.id.btnpower);

        power.performClick();
        assertEquals(View.INVISIBLE, activity.xrayImage.getVisibility());
        // Power toggles between hiding the picture and showing it, and the button's own image
        // tracks the state.
        assertEquals(R.drawable.turnoff, shadowOf(power.getDrawable()).getCreatedFromResId());

        power.performClick();
        assertEquals(View.VISIBLE, activity.xrayImage.getVisibility());
        assertEquals(R.drawable.turnon, shadowOf(power.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void after15SecondsTheRateDialogOpensTheMarketOrExits() {
        ScanningActivity activity = start();
        // At 14 s of fake time no dialog exists yet. One more second reaches the 15 s mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rate opens the market page and does not finish the activity, so the same dialog's Exit
        // can still be tested.
        assertEquals("market://details?id=com.x.guang", shadowOf(activity).getNextStartedActivity().getDataString());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
