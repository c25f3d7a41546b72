package com.android.base.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.base.application.BaseApp;

public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** A short toast, posted to the main thread; empty text shows nothing. */
    public static void show(final String msg) {
        if (TextUtils.isEmpty(msg) || BaseApp.instance() == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApp.instance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> show(msg));
        }
    }
}
