// Stand-in for Umeng's online-parameters listener: it gets the parameters, or null when none came.
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject onlineConfig);
}
