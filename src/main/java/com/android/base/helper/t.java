package com.android.base.helper;

/** The toast under its obfuscated name; see ToastUtil. */
public class t {
    public static void a(String msg) {
        ToastUtil.show(msg);
    }
}
