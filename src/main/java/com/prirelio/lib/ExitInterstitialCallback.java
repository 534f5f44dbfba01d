/*
 * AdMob listener set on the exit interstitial when exitOnClose is true. Closing the ad goes home
 * or finishes the activity, depending on goHome.
 */
package com.prirelio.lib;

import com.google.android.gms.ads.AdListener;

final class ExitInterstitialCallback extends AdListener {
    final AdManager manager;
    private final boolean goHome;

    ExitInterstitialCallback(AdManager manager, boolean goHome) {
        this.manager = manager;
        this.goHome = goHome;
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();

        manager.exitApp(goHome);
    }
}
