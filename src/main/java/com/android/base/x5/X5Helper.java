package com.android.base.x5;

import android.content.Context;

/**
 * Starts the X5 web core. The X5 SDK is replaced by a stand-in over the system WebView
 * (stubs/java/com/tencent/smtt), which needs no start; init only records the choice.
 */
public class X5Helper {

    public static boolean enabled;

    public static void init(Context context, boolean x5) {
        enabled = x5;
    }
}
