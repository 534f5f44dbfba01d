// Stand-in for Google Mobile Ads' banner AdView (an ad service, not rebuilt): a plain text view
// that "loads" at once and says so to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads at once here, while Google's AdView fetches over the network and reports later.
     */
    public void loadAd(AdRequest request) {
        setText("Ad banner");
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
