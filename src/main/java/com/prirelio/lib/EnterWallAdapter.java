/*
 * Binds a list of AdItems to wall rows. The item layout and its view ids are looked up by name at
 * run time through AdUtils. A recycled row is rebound in full. Each row's click opens that app's
 * market page and logs an "adcount" event labelled tag + "_open_" + package.
 */
package com.prirelio.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of a wall: each app's icon, title and, where the item layout has one, description. A tap
 * opens the app's market page and is counted under tag.
 */
class EnterWallAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AdItem> list;
    private final String tag;
    private final String itemLayout;

    EnterWallAdapter(Context context, ArrayList<AdItem> list, String tag) {
        // The default layout is "ad_wall_item". ExitWallAdapter passes "ad_exit_item" instead.
        this(context, list, tag, "ad_wall_item");
    }

    EnterWallAdapter(Context context, ArrayList<AdItem> list, String tag, String itemLayout) {
        this.context = context;
        this.list = list;
        this.tag = tag;
        this.itemLayout = itemLayout;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, since the items carry no stable id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(AdUtils.getLayoutId(context, itemLayout), parent, false);
        final AdItem item = list.get(position);

        ((ImageView) view.findViewById(AdUtils.getIdResId(context, "ad_item_icon"))).setImageBitmap(item.icon);
        ((TextView) view.findViewById(AdUtils.getIdResId(context, "ad_item_title"))).setText(item.title);
        TextView description = (TextView) view.findViewById(AdUtils.getIdResId(context, "ad_item_description"));
        // A layout with no ad_item_description view shows only the icon and title.
        if (description != null) {
            description.setText(item.description);
        }

        // The listener is replaced on every bind, so a recycled row opens the item now at this
        // position and not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtils.openMarketDetail(context, item.packageName);
                // Example: tag "enterwall" and package "com.b" log "enterwall_open_com.b".
                AdUtils.logVersionedEvent(context, "adcount", tag + "_open_" + item.packageName);
            }
        });
        return view;
    }
}
