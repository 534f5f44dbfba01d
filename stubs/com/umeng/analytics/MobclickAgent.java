// Stand-in for Umeng's analytics and online-parameters class. Analytics (sessions, events) are
// only logged. The online parameters are fetched for real: one JSON object of string values from
// the address in the system property online.config (a file: or http: URL on this machine), kept
// in this stand-in's own preferences.
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONObject;

public final class MobclickAgent {
    private static final String TAG = "Umeng";
    private static boolean debug;
    private static UmengOnlineConfigureListener listener;

    /**
     * Logs only after setDebugMode(true) and otherwise does nothing, whereas Umeng's onResume
     * records a session start for its analytics.
     */
    public static void onResume(Context context) {
        if (debug) {
            Log.d(TAG, "resume " + context.getClass().getName());
        }
    }

    public static void onPause(Context context) {
        if (debug) {
            Log.d(TAG, "pause " + context.getClass().getName());
        }
    }

    public static void setDebugMode(boolean on) {
        debug = on;
    }

    /**
     * Only logs, at INFO whatever the debug mode, whereas Umeng's onEvent sends the event to its
     * analytics service.
     */
    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + " " + label);
    }

    public static void setOnlineConfigureListener(UmengOnlineConfigureListener configListener) {
        listener = configListener;
    }

    /** Fetches the online parameters off the main thread and hands them to the listener on it. */
    public static void updateOnlineConfig(Context context) {
        final SharedPreferences prefs = prefs(context);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                final JSONObject params = fetch(System.getProperty("online.config"));
                if (params != null) {
                    SharedPreferences.Editor editor = prefs.edit().clear();
                    for (Iterator<String> keys = params.keys(); keys.hasNext();) {
                        String key = keys.next();
                        editor.putString(key, params.optString(key));
                    }
                    editor.commit();
                }
                main.post(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.onDataReceived(params);
                        }
                    }
                });
            }
        }).start();
    }

    /** The kept value of an online parameter, "" when there is none. */
    public static String getConfigParams(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE);
    }

    private static JSONObject fetch(String address) {
        if (address == null || address.isEmpty()) {
            return null;
        }
        try (InputStream in = new URL(address).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.w(TAG, "online config not fetched from " + address, e);
            return null;
        }
    }
}
