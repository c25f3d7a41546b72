package com.meltezo.adsdkgroup.utils;

import android.os.Build;

/**
 * The vendor system the device runs, from its build fields.
 */
public class RomHelper {

    public enum RomType {Flyme, MIUI, EMUI, ColorOS, FuntouchOS, Other}

    public static RomType getRomType() {
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY.toLowerCase();
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (display.contains("flyme") || manufacturer.contains("meizu")) return RomType.Flyme;
        if (manufacturer.contains("xiaomi")) return RomType.MIUI;
        if (manufacturer.contains("huawei")) return RomType.EMUI;
        if (manufacturer.contains("oppo")) return RomType.ColorOS;
        if (manufacturer.contains("vivo")) return RomType.FuntouchOS;
        return RomType.Other;
    }
}
