package com.prirelio.lib;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The full-screen ad on show and its picture, torn down by AdManager's message 105.
 */
final class FullScreenState {
    static View currentAd;
    static Bitmap currentBitmap;
}
