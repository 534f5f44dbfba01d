// Stand-in for Umeng's push agent (a push service, not rebuilt): one per process; it keeps the
// intent service that pushed messages are delivered to by starting it, and logs the rest.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public final class PushAgent {
    private static PushAgent instance;
    private Class<?> pushIntentServiceClass;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /**
     * Only logs, whereas Umeng's enable registers the device for push messages.
     */
    public void enable() {
        Log.i("PushAgent", "enabled");
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }

    public void onAppStart() {
        Log.i("PushAgent", "app started, messages go to " + pushIntentServiceClass);
    }
}
