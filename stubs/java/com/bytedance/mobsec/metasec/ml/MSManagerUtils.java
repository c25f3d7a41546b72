// Stand-in for the metasec anti-fraud SDK's MSManagerUtils (not served): one manager per app id.
package com.bytedance.mobsec.metasec.ml;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MSManagerUtils {

    private static final Map<String, MSManager> managers = new HashMap<>();

    public static synchronized void init(Context context, MSConfig config) {
        managers.put(config.appId, new MSManager(config));
    }

    /** The manager init made for appId, or null before init. */
    public static synchronized MSManager get(String appId) {
        return managers.get(appId);
    }
}
