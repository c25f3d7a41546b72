package com.lorrolor.nttools;

import android.content.Context;
import android.widget.Toast;

/** Short toasts of the SDK. */
public class ToastUtils {

    private static ToastUtils instance;

    public static ToastUtils getInstance() {
        if (instance == null) {
            instance = new ToastUtils();
        }
        return instance;
    }

    public void showToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
