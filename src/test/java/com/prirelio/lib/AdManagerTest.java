/*
 * Tests of the ad flows run by MainActivity's AdManager. The online parameters are given as
 * alternating key and value strings to startMain. Before each test the shared static lists in
 * AdData are cleared. startWithApps blocks until the background loads finish. Dialogs, walls and
 * the full-screen ad are then driven by clicks, and their results are read from started market
 * intents, counted SDK calls and stored preferences.
 */
package com.prirelio.lib;

import static com.x.guang.AppHarness.app;
import static com.x.guang.AppHarness.count;
import static com.x.guang.AppHarness.startMain;
import static com.x.guang.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrevex.scanner.simulated.MainActivity;
import com.x.guang.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** The ad flows of MainActivity's own AdManager, with the online parameters served from a file. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Two entries joined with ";", the separator between apps in fea_apps_v3 and
     * exit_apps_icon_v4.
     */
    private static final String TWO_APPS = app("com.a") + ";" + app("com.b");

    @Before
    public void noListsYet() {
        // These statics outlive a test within the same process, so without this reset a list
        // loaded by one test would satisfy the next one's wait.
        AdData.featuredList = null;
        AdData.exitList = null;
        AdData.featuredLoaded = false;
    }

    /** Starts the main screen and waits for the featured list and any exit list to load. */
    private static MainActivity startWithApps(String... params) throws Exception {
        MainActivity activity = startMain(params);
        // The parameters alternate key and value, so looking for the key alone tells whether an
        // exit list was requested.
        boolean exitApps = Arrays.asList(params).contains("exit_apps_icon_v4");
        // The featured list loads on a worker thread and the exit list may load later. Waiting for
        // both keeps the asserts from racing them.
        waitFor(() -> count("AD", "Featured List loaded") > 0 && (AdData.exitList != null || ! exitApps));
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static String nextMarketPage(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void parametersArriveKeepTheVersionSetTheFlagsAndLoadTheApps() throws Exception {
        // The second app's icon address cannot be read, so its icon stays null. "yes" is not
        // "true", so exitAdAfterWall stays false.
        startWithApps("version", "0.9", "useMobileCore", "true", "exitAdAfterWall", "yes",
                "fea_apps_v3", app("com.a") + ";com.b|B|b|file:///no/such.png|Open|Close",
                "exit_apps_icon_v4", app("com.c"));

        assertEquals("0.9", AdUtils.getStringPref(RuntimeEnvironment.getApplication(), "version", ""));
        assertTrue(AdData.useMobileCore);
        assertFalse(AdData.exitAdAfterWall);
        assertTrue(AdData.featuredLoaded);
        assertEquals("Title com.a", AdData.featuredList.get(0).title);
        assertNotNull(AdData.featuredList.get(0).icon);
        assertNull(AdData.featuredList.get(1).icon);
        assertEquals("com.c", AdData.exitList.get(0).packageName);
    }

    @Test
    public void theVersionUnderReviewLoadsNoApps() throws Exception {
        startMain("version", "1.0", "fea_apps_v3", TWO_APPS);
        // The sleep gives a load worker time to run. The list must still be unloaded, because a
        // matching version stops loading altogether.
        Thread.sleep(300);
        assertFalse(AdData.featuredLoaded);
    }

    @Test
    public void withoutParametersTheEnterInterstitialShowsOnce() throws Exception {
        startMain();
        assertEquals(1, count("Interstitial", "shown"));
    }

    @Test
    public void enterTokensAdmobAndMcoreShowBothInterstitials() throws Exception {
        // With the tokens "admob" and "mcore" both enter interstitials show, each once.
        startWithApps("ad_enter_v4", "admob;mcore", "fea_apps_v3", TWO_APPS);
        assertEquals(1, count("Interstitial", "shown"));
        assertEquals(1, count("MobileCore", "interstitial shown BUTTON_CLICK"));
    }

    @Test
    public void featuredDialogShowsTheFirstAppNeitherShownNorInstalledAndOpensIt() throws Exception {
        // Shown apps are kept as a ";"-prefixed list. com.a counts as shown and com.b is
        // installed, so com.c is the first app left to show.
        AdUtils.putStringPref(RuntimeEnvironment.getApplication(), "AlreadyShowedApp_Begin", ";com.a");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.b";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        MainActivity activity = startWithApps("ad_enter_v4", "myad_dialog,myad_wall",
                "fea_apps_v3", TWO_APPS + ";" + app("com.c"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title com.c", shadowOf(dialog).getTitle());
        assertEquals("About com.c", ((TextView) dialog.findViewById(R.id.ad_description)).getText());
        assertNotNull(((ImageView) dialog.findViewById(R.id.ad_image)).getDrawable());
        assertEquals("Open", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("Close", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.c", nextMarketPage(activity));
        // Opening the app appends it, which turns ";com.a" into ";com.a;com.c".
        assertEquals(";com.a;com.c", AdUtils.getStringPref(activity, "AlreadyShowedApp_Begin", ""));
    }

    @Test
    public void featuredWallListsTheAppsAndATapOpensOne() throws Exception {
        MainActivity activity = startWithApps("ad_enter_v4", "myad_wall", "fea_apps_v3", TWO_APPS);

        AbsListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ad_list);
        assertEquals(2, list.getAdapter().getCount());
        // getView is called directly to get a bound row whose click can be tested without laying
        // out the list.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("market://details?id=com.b", nextMarketPage(activity));
        // The click logs under the enterwall tag.
        assertEquals(1, count("Umeng", "adcount enterwall_open_com.b"));
    }

    @Test
    public void featuredWallOfOneAppIsTheDialog() throws Exception {
        // A wall holding a single app is shown as that app's dialog instead.
        startWithApps("ad_enter_v4", "myad_wall", "fea_apps_v3", app("com.a"));
        assertEquals("Title com.a", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void featuredWallOfNoAppsIsTheEnterInterstitialWhenEnterAdWhenNoFeatured() throws Exception {
        // ";" splits into no entries, so the list is empty. With enterAdWhenNoFeatured the enter
        // interstitial replaces the wall.
        startWithApps("ad_enter_v4", "myad_wall", "enterAdWhenNoFeatured", "true", "fea_apps_v3", ";");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, count("Interstitial", "shown"));
    }

    @Test
    public void fullScreenAdFlipsInAndATapOpensItsAppThenTheEnterInterstitial() throws Exception {
        MainActivity activity = startWithApps("ad_enter_v4", "myad_fs", "enterAdAfterFeatured", "true",
                "fea_apps_v3", TWO_APPS);
        // The full-screen picture is fetched by an AsyncTask, so the test waits until
        // FullScreenState holds the view.
        waitFor(() -> FullScreenState.currentAd != null);

        assertTrue(shadowOf(FullScreenState.currentAd).getAnimations().get(0) instanceof FlipAnimation);
        assertNotNull(FullScreenState.currentAd.getParent());
        FullScreenState.currentAd.performClick();
        idle();
        assertEquals("market://details?id=com.a", nextMarketPage(activity));
        // Message 105 must clear both the view and its bitmap.
        assertNull(FullScreenState.currentAd);
        assertNull(FullScreenState.currentBitmap);
        // enterAdAfterFeatured makes the enter interstitial follow the full-screen ad.
        assertEquals(1, count("Interstitial", "shown"));
    }

    @Test
    public void exitWallShowsTheExitAppsAndExitFinishes() throws Exception {
        MainActivity activity = startWithApps("fea_apps_v3", TWO_APPS, "exit_apps_icon_v4", TWO_APPS);
        activity.onBackPressed();
        idle();

        AlertDialog wall = ShadowAlertDialog.getLatestAlertDialog();
        AbsListView grid = wall.findViewById(R.id.exit_grid_wall);
        assertEquals(2, grid.getAdapter().getCount());
        // Row 0 is com.a, so tapping it opens that page.
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals("market://details?id=com.a", nextMarketPage(activity));

        click(wall, AlertDialog.BUTTON_POSITIVE);
        // Without exitAdAfterWall, Exit finishes at once and shows no interstitial.
        assertEquals(0, count("Interstitial", "shown"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitWallExitShowsTheExitInterstitialFirstWhenExitAdAfterWall() throws Exception {
        MainActivity activity = startWithApps("exitAdAfterWall", "true", "fea_apps_v3", TWO_APPS,
                "exit_apps_icon_v4", TWO_APPS);
        activity.onBackPressed();
        idle();

        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, count("Interstitial", "shown"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitWallMoreOpensThePublisherPageAndStays() throws Exception {
        MainActivity activity = startWithApps("fea_apps_v3", TWO_APPS, "exit_apps_icon_v4", TWO_APPS);
        activity.onBackPressed();
        idle();

        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("market://search?q=pub:Fun Apps For Free", nextMarketPage(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void delayedExitAdShowsTheExitInterstitialOverTheWallAndResumingReopensIt() throws Exception {
        MainActivity activity = startWithApps("delayedExitAd", "true", "exitAdAfterWall", "true",
                "fea_apps_v3", TWO_APPS, "exit_apps_icon_v4", TWO_APPS);
        activity.onBackPressed();
        idle();
        assertEquals(0, count("Interstitial", "shown"));

        // With delayedExitAd the exit interstitial appears about 2.5 s after Back, while the wall
        // stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(1, count("Interstitial", "shown"));
        AlertDialog wall = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(wall.isShowing());

        // Exit commits to leaving, but the exit interstitial is used up and delayedExitAd keeps
        // MobileCore back; a resume lifts the commitment, so Back shows the wall again.
        click(wall, AlertDialog.BUTTON_POSITIVE);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
        activity.onBackPressed();
        idle();
        // A new dialog object shows the wall was built again, not the first one reused.
        assertNotSame(wall, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anEmptyExitListLeavesAtOnceOrThroughMobileCore() throws Exception {
        // An empty exit list skips the wall, so Back finishes the activity at once.
        MainActivity activity = startWithApps("fea_apps_v3", TWO_APPS, "exit_apps_icon_v4", ";");
        activity.onBackPressed();
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());

        // With useMobileCore and exitAdAfterWall the same empty list leaves through the MobileCore
        // interstitial tagged APP_EXIT.
        activity = startWithApps("useMobileCore", "true", "exitAdAfterWall", "true", "fea_apps_v3", TWO_APPS,
                "exit_apps_icon_v4", ";");
        activity.onBackPressed();
        idle();
        assertEquals(1, count("MobileCore", "interstitial shown APP_EXIT"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void message5OpensMoreApps() throws Exception {
        MainActivity activity = startMain();
        // The AdManager is held in a private field, so reflection is needed to reach its handler.
        Field helper = MainActivity.class.getDeclaredField("helper");
        helper.setAccessible(true);

        ((AdManager) helper.get(activity)).getHandler().sendEmptyMessage(5);
        idle();
        assertEquals("market://search?q=pub:Fun Apps For Free", nextMarketPage(activity));
    }
}
