/* Stand-in for the TT (Pangle) ad SDK (com.bytedance.sdk.openadsdk): the ad manager that hands out loaders. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {}

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
