// Stand-in for Google Mobile Ads' AdListener (an ad service, not rebuilt): a() is called when an
// ad closes, b() when it has loaded.
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void b() {
    }
}
