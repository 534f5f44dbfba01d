// Stand-in for Google Mobile Ads' interstitial request (an ad service, not rebuilt); a_2 is its
// builder and a() builds it.
package com.google.android.gms.ads;

public final class b_2 {

    public static final class a_2 {
        public b_2 a() {
            return new b_2();
        }
    }
}
