package com.android.base.helper;

/** The debug log under its obfuscated name; see LogUtil. */
public class n {
    public static void c(String msg) {
        LogUtil.debug(msg);
    }
}
