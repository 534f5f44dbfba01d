// Stand-in for Google Mobile Ads' AdSize (an ad service, not rebuilt): only the banner size that
// MainActivity asks for.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
