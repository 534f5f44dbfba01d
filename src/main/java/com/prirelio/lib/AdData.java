package com.prirelio.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The featured and exit app lists and the flags that judgeAdConfig takes from the online
 * parameters. The lists come from fea_apps_v3 and exit_apps_icon_v4: apps separated by ";",
 * fields by "|".
 */
public final class AdData {
    private static AdData instance;

    public static ArrayList<AdItem> featuredList;
    public static ArrayList<AdItem> exitList;
    public static boolean featuredLoaded = false;

    public static boolean useMobileCore = false;
    public static boolean delayedExitAd = false;
    public static boolean exitAdAfterWall = false;
    public static boolean enterAdAfterFeatured = false;
    public static boolean enterAdWhenNoFeatured = false;

    public static synchronized AdData getInstance() {
        if (instance == null) {
            instance = new AdData();
        }
        return instance;
    }

    /**
     * Parses the list and fetches its icons on a worker thread, then sends 103 to handler.
     */
    public void loadFeaturedApps(Context context, final String list, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                featuredList = parse(list);
                featuredLoaded = true;
                handler.sendEmptyMessage(103);
            }
        }).start();
    }

    /**
     * Runs on the caller's thread, which must not be the main thread: the icons are fetched here.
     */
    public static void loadExitApps(Context context, String list) {
        exitList = parse(list);
    }

    private static ArrayList<AdItem> parse(String list) {
        ArrayList<AdItem> items = new ArrayList<AdItem>();
        for (String app : list.split(";")) {
            String[] fields = app.trim().split("\\|", -1);
            if (fields.length < 6) {
                continue;
            }
            AdItem item = new AdItem();
            item.packageName = fields[0];
            item.title = fields[1];
            item.description = fields[2];
            item.iconUrl = fields[3];
            item.openButtonText = fields[4];
            item.closeButtonText = fields[5];
            item.icon = fetchBitmap(item.iconUrl);
            items.add(item);
        }
        return items;
    }

    /** Fetches and decodes a picture from an http: or file: address; null when that fails. */
    static Bitmap fetchBitmap(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.w("AD", "picture not fetched: " + url);
            return null;
        }
    }
}
