package com.android.base.net;

import com.android.base.application.BaseApp;
import com.android.base.helper.Pref;

import android.content.pm.PackageManager;
import android.os.Bundle;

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
        try {
            Bundle meta = BaseApp.instance().getPackageManager().getApplicationInfo(
                    BaseApp.instance().getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? "" : meta.getString("net.sensorsServerUrl", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
