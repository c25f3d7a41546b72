/*
 * Sends messages to Logcat under TAG only while enabled is true, and enabled starts as false. Both
 * fields are public and can be changed at runtime.
 */
package com.meltezo.adsdkgroup.helper;

import android.util.Log;

public class SdkLogger {
    public static String TAG = "adSdk";
    public static boolean enabled = false;

    public static void debug(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }
}
