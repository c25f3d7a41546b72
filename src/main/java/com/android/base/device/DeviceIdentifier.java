package com.android.base.device;

import android.content.Context;

import com.android.base.helper.Pref;

/**
 * The device's ids for reporting: IMEI (or ANDROID_ID where IMEI can't be read), ANDROID_ID and
 * OAID. No OAID provider is part of this build, so oaid is the value kept under Pref "oaid".
 */
public class DeviceIdentifier {

    public static String oaid = "";
    public static String imei = "";
    public static String androidId = "";

    private static boolean readImei;

    /** readImei: the user allowed reading the phone's IMEI. */
    public static void init(Context context, boolean readImei) {
        DeviceIdentifier.readImei = readImei;
        oaid = Pref.getString("oaid", "");
    }

    public static void load(Context context) {
        DeviceInfo.loadTelephonyInfo(context, readImei);
        imei = DeviceInfo.deviceId;
        androidId = DeviceInfo.androidId;
    }
}
