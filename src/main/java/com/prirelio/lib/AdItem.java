package com.prirelio.lib;

import android.graphics.Bitmap;

/**
 * One app of a featured or exit list: packageName|title|description|iconUrl|openButtonText|
 * closeButtonText. icon stays null when iconUrl could not be fetched.
 */
public final class AdItem {
    public String packageName;
    public String title;
    public String description;
    public String iconUrl;
    public String openButtonText;
    public String closeButtonText;
    public Bitmap icon;
}
