/*
 * Robolectric tests of the main screen. Each test starts it through AppHarness.startMain, then
 * checks recorded SDK calls with count(tag, text) and the views and started intents of the
 * activity. Together they cover SDK start-up, the ad row, the three buttons and leaving with Back.
 */
package com.alrevex.scanner.simulated;

import static com.x.guang.AppHarness.count;
import static com.x.guang.AppHarness.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.prirelio.lib.AdUtils;
import com.x.guang.MyApp;
import com.x.guang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchStartsTheSdksAndShowsTheMainScreen() throws Exception {
        MainActivity activity = startMain();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        // Each SDK must start exactly once per launch. The push agent is set to use
        // MyPushIntentService.
        assertEquals(1, count("WllAgent", "start"));
        assertEquals(1, count("MobileCore", "init"));
        assertEquals(1, count("PushAgent", "com.prirelio.lib.MyPushIntentService"));
        // Two banner openings are expected on one launch.
        assertEquals(2, count("BannerManager", "banner opened"));
        for (int id : new int[] {R.id.btnstart, R.id.moreappsbtn, R.id.topgamebtn}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void adRowShowsOnceTheBannerLoadsUnlessThisIsTheVersionUnderReview() throws Exception {
        assertTrue(startMain().findViewById(R.id.adlayout).isShown());

        // Storing "1.0", which this test takes to be the app's version, makes shouldShowAd false,
        // so the next launch hides the ad row.
        AdUtils.putStringPref(RuntimeEnvironment.getApplication(), "version", "1.0");
        assertEquals(View.GONE, startMain().findViewById(R.id.adlayout).getVisibility());
    }

    @Test
    public void startOpensTheScanner() throws Exception {
        MainActivity activity = startMain();
        activity.findViewById(R.id.btnstart).performClick();
        assertEquals(ScanningActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreAppsOpensThePublisherPage() throws Exception {
        MainActivity activity = startMain();
        activity.findViewById(R.id.moreappsbtn).performClick();
        // The publisher name appears with its spaces, unencoded, as openMoreApps builds it.
        assertEquals("market://search?q=pub:Fun Apps For Free", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void topGameShowsTheMobileCoreInterstitial() throws Exception {
        startMain().findViewById(R.id.topgamebtn).performClick();
        assertEquals(1, count("MobileCore", "interstitial shown"));
    }

    @Test
    public void backWithoutParametersShowsTheExitInterstitialThenFinishes() throws Exception {
        MainActivity activity = startMain();
        // With no online parameters one interstitial already shows at launch. Back then adds the
        // second.
        assertEquals(1, count("Interstitial", "shown"));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Idling the main looper runs the messages Back posted before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, count("Interstitial", "shown"));
        assertTrue(activity.isFinishing());
    }
}
