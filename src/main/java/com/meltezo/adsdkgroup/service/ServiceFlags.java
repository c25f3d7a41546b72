package com.meltezo.adsdkgroup.service;

import android.os.Build;

public class ServiceFlags {

    public static int CODE_1         = 0x1;
    public static int CODE_10002     = 0x2712;
    public static int CODE_10003     = 0x2713;
    public static int CODE_10004     = 0x2714;
    public static int CODE_10005     = 0x2715;

    public static boolean isOreoOrLater() {
        return 26 <= Build.VERSION.SDK_INT;
    }
}
