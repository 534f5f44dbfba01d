// Stand-in for Umeng's online-parameters listener: a() gets the parameters, or null when none
// came.
package com.umeng.a.a;

import org.json.JSONObject;

public interface a_2 {
    void a(JSONObject onlineConfig);
}
