/*
 * Turns each pushed intent into a notification on the IntentService worker thread. The "body"
 * extra is parsed as JSON, and its "title" and "text" fill the notification. Tapping it starts
 * this app's launch activity and dismisses it.
 */
package com.prirelio.lib;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a pushed message, the JSON in the extra "body" with "title" and "text", as a notification
 * that opens the app when tapped.
 */
public class MyPushIntentService extends IntentService {

    public MyPushIntentService() {
        super("MyPushIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // A body that is not JSON or lacks "title" or "text" throws JSONException. It only
            // reaches the log below and shows no notification.
            JSONObject body = new JSONObject(intent.getStringExtra("body"));
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            Notification notification = new Notification.Builder(this)
                    .setSmallIcon(getApplicationInfo().icon)
                    .setContentTitle(body.getString("title"))
                    .setContentText(body.getString("text"))
                    .setContentIntent(PendingIntent.getActivity(this, 0, launch, 0))
                    .setAutoCancel(true)
                    .build();
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify((int) System.currentTimeMillis(), notification);
        } catch (JSONException | NullPointerException e) {
            Log.w("Push", "not a message: " + intent.getStringExtra("body"));
        }
    }
}
