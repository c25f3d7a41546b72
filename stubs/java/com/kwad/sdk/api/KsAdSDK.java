/* Stand-in for the KS (Kuaishou) ad SDK (com.kwad.sdk.api): its init entry. Plain stand-in, no ad service behind it. */
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static SdkConfig config;

    /** Succeeds when the config has an app id. */
    public static boolean init(Context context, SdkConfig sdkConfig) {
        boolean ok = sdkConfig != null && sdkConfig.getAppId() != null && !sdkConfig.getAppId().isEmpty();
        config = ok ? sdkConfig : null;
        return ok;
    }

    public static boolean isInitialized() {
        return config != null;
    }

    public static KsLoadManager getLoadManager() {
        return new KsLoadManager();
    }
}
