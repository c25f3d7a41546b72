package com.android.base.net;

import com.android.base.application.AppConfig;
import com.android.base.helper.Pref;

/**
 * The server environment: "production" (default), "staging", "test" or "dev", chosen by Pref
 * "apiEnv". Hosts come from the manifest's application meta-data.
 */
public class NetConfig {

    public static String getEnv() {
        return Pref.getString("apiEnv", "production");
    }

    /** Meta-data "net.sensorsServerUrl". */
    public static String sensorsServerUrl() {
        return AppConfig.get().metaData().getString("net.sensorsServerUrl", "");
    }
}
