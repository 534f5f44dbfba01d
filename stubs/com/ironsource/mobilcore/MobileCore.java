// Stand-in for the MobileCore interstitial SDK (an ad service, not rebuilt): showing an
// interstitial only logs it and confirms to the callback.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

public final class MobileCore {
    private static final String TAG = "MobileCore";

    public enum LOG_TYPE { PRODUCTION }

    public enum AD_UNITS { INTERSTITIAL }

    public enum AD_UNIT_SHOW_TRIGGER { BUTTON_CLICK, APP_EXIT }

    public static void init(Activity activity, String key, LOG_TYPE logType, AD_UNITS... adUnits) {
        Log.i(TAG, "init " + logType);
    }

    public static void showInterstitial(Activity activity, CallbackResponse callback) {
        showInterstitial(activity, AD_UNIT_SHOW_TRIGGER.BUTTON_CLICK, callback);
    }

    public static void showInterstitial(Activity activity, AD_UNIT_SHOW_TRIGGER trigger, CallbackResponse callback) {
        Log.i(TAG, "interstitial shown " + trigger);
        if (callback != null) {
            callback.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_CLOSED);
        }
    }
}
