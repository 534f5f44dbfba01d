/*
 * Static helpers shared by the ad code and the app. initAppInfo caches this app's package and
 * version name, and shouldShowAd, logVersionedEvent and the rate dialog read that cache, so it
 * must run before any of them. Every preference goes to one private file and is committed
 * synchronously. judgeAdConfig copies online parameters read through MobclickAgent into AdData's
 * flags. The other methods find resources by name, check the network and installed packages, and
 * open market pages.
 */
package com.prirelio.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.umeng.analytics.MobclickAgent;

/**
 * Helpers of the ad library and the app: this app's package and version, one preferences file,
 * the online switches, market pages and resources found by name.
 */
public final class AdUtils {
    private static final String PREFS = "ad_prefs";

    /**
     * Both stay null until initAppInfo runs. packageName is the package the rate dialog's Rate
     * button opens.
     */
    static String packageName;
    /**
     * Before initAppInfo this is null, so shouldShowAd compares the stored string with null and
     * always returns true.
     */
    static String versionName;

    public static void initAppInfo(Context context) {
        packageName = context.getPackageName();
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // With an empty version, logVersionedEvent labels end in a bare "_". shouldShowAd also
            // becomes false while no "version" is stored, because the default "" equals "".
            versionName = "";
        }
    }

    private static SharedPreferences prefs(Context context) {
        // The getters and putters below all share this one file, so a key written by one caller is
        // seen by every other.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getIntPref(Context context, String key) {
        // A key that was never written reads as 0.
        return prefs(context).getInt(key, 0);
    }

    public static void putIntPref(Context context, String key, int value) {
        // commit writes to disk before it returns, unlike apply, so a value put here is already
        // saved when the caller goes on.
        prefs(context).edit().putInt(key, value).commit();
    }

    public static boolean getBooleanPref(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static String getStringPref(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putStringPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * Ads show unless the online "version", kept by AdManager, is this app's version: the version
     * under review shows none.
     */
    public static boolean shouldShowAd(Context context) {
        // Worked cases: stored "1.0" and version "1.0" gives false, so no ads. Stored "0.9" gives
        // true. With nothing stored the default "" differs from any non-empty version, so ads
        // show.
        return ! getStringPref(context, "version", "").equals(versionName);
    }

    /**
     * Each flag is true when the online parameter of the same name is "true".
     */
    public static void judgeAdConfig(Context context) {
        // "true".equals accepts a null result. Any other text, even "yes", leaves the flag false.
        AdData.useMobileCore = "true".equals(MobclickAgent.getConfigParams(context, "useMobileCore"));
        AdData.delayedExitAd = "true".equals(MobclickAgent.getConfigParams(context, "delayedExitAd"));
        AdData.exitAdAfterWall = "true".equals(MobclickAgent.getConfigParams(context, "exitAdAfterWall"));
        AdData.enterAdAfterFeatured = "true".equals(MobclickAgent.getConfigParams(context, "enterAdAfterFeatured"));
        AdData.enterAdWhenNoFeatured = "true".equals(MobclickAgent.getConfigParams(context, "enterAdWhenNoFeatured"));
    }

    public static void logVersionedEvent(Context context, String eventId, String label) {
        // Example: label "enterwall_open_com.b" at version 1.0 is sent as
        // "enterwall_open_com.b_1.0".
        MobclickAgent.onEvent(context, eventId, label + "_" + versionName);
    }

    public static int getLayoutId(Context context, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists in this package.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getIdResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo returns null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks only whether the package exists. The returned info is not needed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openMarketDetail(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /**
     * The publisher's page on the market.
     */
    public static void openMoreApps(Activity activity) {
        // publishName is appended without URL encoding, so a name with spaces keeps its spaces in
        // the URI.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + AdConfig.publishName)));
    }

    /**
     * Asks to rate the app: Rate opens its market page, Exit finishes the activity.
     */
    public static void showExitRateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you like this app? Please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openMarketDetail(activity, packageName);
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only Exit finishes the activity. Rate leaves it running behind the
                        // market page.
                        activity.finish();
                    }
                })
                .show();
    }
}
