// Stand-in for a banner ad SDK (an ad service, not rebuilt): opening a banner only logs.
package com.aseiei.apush;

import android.app.Activity;
import android.util.Log;

public final class BannerManager {

    public static void openBanner(Activity activity) {
        Log.i("BannerManager", "banner opened for " + activity.getClass().getName());
    }
}
