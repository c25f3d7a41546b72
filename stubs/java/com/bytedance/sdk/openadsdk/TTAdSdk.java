/* Stand-in for the TT (Pangle) ad SDK (com.bytedance.sdk.openadsdk): its init entry. Plain stand-in, no ad service behind it. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import standin.ads.AdStandIn;

public class TTAdSdk {
    private static TTAdConfig config;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /** Succeeds (on the main looper) when the config has an app id. */
    public static void init(Context context, TTAdConfig adConfig, final InitCallback callback) {
        final boolean ok = adConfig != null && adConfig.getAppId() != null && !adConfig.getAppId().isEmpty();
        config = ok ? adConfig : null;
        AdStandIn.post(() -> {
            if (callback == null) return;
            if (ok) {
                callback.success();
            } else {
                callback.fail(4000, "empty app id");
            }
        });
    }

    public static boolean isInitSuccess() {
        return config != null;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
