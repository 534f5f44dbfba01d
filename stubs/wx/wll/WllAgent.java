// Stand-in for the WllAgent SDK that MyApp starts (an outside service, not rebuilt): it keeps and
// logs what it is given.
package wx.wll;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class WllAgent {
    private static Application application;
    private static String appKey;

    public static void init(Application app) {
        application = app;
        Log.i("WllAgent", "init " + app.getPackageName());
    }

    public static void start(Context context, String key) {
        appKey = key;
        Log.i("WllAgent", "start " + key);
    }
}
