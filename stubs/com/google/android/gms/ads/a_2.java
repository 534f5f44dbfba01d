// Stand-in for Google Mobile Ads' interstitial listener (an ad service, not rebuilt): like
// AdListener, a() when the ad closes, b() when it has loaded.
package com.google.android.gms.ads;

public class a_2 extends AdListener {
}
