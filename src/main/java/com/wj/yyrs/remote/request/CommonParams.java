/*
 * Builds the common request parameters in one shared static map. Device id, channel and gps are
 * written on every call, while the other values are put only when absent, so they are set once and
 * kept. commonParams returns that shared map, and commonParamsWithBlackBox copies it before adding
 * blackBox.
 */
package com.wj.yyrs.remote.request;

import android.os.Build;

import androidx.collection.ArrayMap;

import com.android.base.application.AppConfig;
import com.android.base.helper.Pref;
import com.android.base.util.StringUtil;
import com.wj.yyrs.application.App;

import java.util.HashMap;
import java.util.Map;

public class CommonParams {

    /**
     * Both methods are synchronized on the class, so two calls never update this map at once; the
     * nested call from commonParamsWithBlackBox re-enters the same lock.
     */
    private static final Map<String, Object> params = new ArrayMap<>();

    public static synchronized Map<String, Object> commonParams() {
        params.put("deviceId", App.configRemb().getDeviceId());
        if (!params.containsKey("brand")) {
            params.put("brand", Build.MANUFACTURER);
        }
        if (!params.containsKey("bs")) {
            params.put("bs", "default");
        }

        if (!params.containsKey("appVersion")) {
            params.put("appVersion", "1.0.0");
        }
        if (!params.containsKey("os")) {
            params.put("os", "android");
        }
        params.put("channel", App.configRemb().getChannel());
        if (!params.containsKey("romVersion")) {
            params.put("romVersion", "default");
        }
        if (!params.containsKey("osVersion")) {
            params.put("osVersion", Build.VERSION.RELEASE);
        }

        if (!params.containsKey("pkg")) {
            params.put("pkg", "com.wj.yyrs");
        }

        if (!params.containsKey("pkgId")) {
            params.put("pkgId", AppConfig.get().pkgId());
        }
        if (!params.containsKey("appId")) {
            params.put("appId", AppConfig.get().appId());
        }
        if (!params.containsKey("oaid")) {
            // An empty stored oaid adds nothing, so this check runs again on later calls until a
            // value has been stored.
            String oaid = Pref.getString("oaid", "");
            if (StringUtil.isNotEmpty(oaid)) {
                params.put("oaid", oaid);
            }
        }
        params.put("gps", App.configRemb().getGps());
        // accessKey is added when a user has one, and taken out again once the account is cleared.
        if (null != App.user()) {
            String accessKey = App.user().getAccessKey();
            if (StringUtil.isNotEmpty(accessKey)) {
                params.put("accessKey", accessKey);
            } else {
                params.remove("accessKey");
            }
        }
        return params;
    }

    public static synchronized Map<String, Object> commonParamsWithBlackBox() {
        // Working on a copy keeps blackBox out of the shared map.
        Map<String, Object> params = new HashMap<>(commonParams());
        params.put("blackBox", App.configRemb().getBlackBox());
        return params;
    }

}
