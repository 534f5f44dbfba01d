package com.prirelio.lib;

import android.content.Context;

import java.util.ArrayList;

/**
 * The exit wall's grid cells: EnterWallAdapter with the icon-and-title item layout.
 */
final class ExitWallAdapter extends EnterWallAdapter {

    ExitWallAdapter(Context context, ArrayList<AdItem> list, String tag) {
        super(context, list, tag, "ad_exit_item");
    }
}
