/*
 * Checks under Robolectric that MyPushIntentService turns a pushed JSON body into a notification.
 * push builds the service, hands it an intent carrying the body extra, and returns the
 * notification manager, whose shadow holds what was posted. One test reads the title, the text and
 * the target activity of the first notification, and the other sends a body that is not JSON and
 * expects no notification.
 */
package com.prirelio.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alrevex.scanner.simulated.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyPushIntentServiceTest {

    private static NotificationManager push(String body) {
        MyPushIntentService service = Robolectric.buildService(MyPushIntentService.class).create().get();
        service.onHandleIntent(new Intent(service, MyPushIntentService.class).putExtra("body", body));
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aPushedMessageIsNotifiedAndOpensTheApp() {
        NotificationManager notifications = push("{\"title\":\"News\",\"text\":\"A new picture\"}");

        // get(0) throws if nothing was posted, so a body the service rejects makes this test fail
        // rather than pass.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new picture", notification.extras.getString(Notification.EXTRA_TEXT));
        // The content intent is a PendingIntent, and its shadow keeps the Intent it was made from,
        // whose component names the activity that a tap opens.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aBodyThatIsNotAMessageShowsNothing() {
        assertTrue(shadowOf(push("not json")).getAllNotifications().isEmpty());
    }
}
