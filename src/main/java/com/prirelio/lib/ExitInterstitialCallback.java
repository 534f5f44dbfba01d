package com.prirelio.lib;

import com.google.android.gms.ads.a_2;

final class ExitInterstitialCallback extends a_2 {
    final AdManager manager;
    private final boolean goHome;

    ExitInterstitialCallback(AdManager manager, boolean goHome) {
        this.manager = manager;
        this.goHome = goHome;
    }

    @Override
    public final void a() {
        super.a();

        // Leaves the app after calling super; goHome chooses between the launcher and finish.
        manager.exitApp(goHome);
    }
}
