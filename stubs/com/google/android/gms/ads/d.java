// Stand-in for Google Mobile Ads' interstitial (an ad service, not rebuilt): it loads at once,
// and showing it only logs the unit, unloads it and reports it closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class d {
    private String adUnitId;
    private a_2 listener;
    private boolean loaded;

    public d(Context context) {
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(b_2 request) {
        loaded = true;
        if (listener != null) {
            listener.b();
        }
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        Log.i("Interstitial", "shown " + adUnitId);
        loaded = false;
        if (listener != null) {
            listener.a();
        }
    }
}
