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

    /** A toast at the bottom of the screen. */
    public void showBottomToast(Context context, String text) {
        if (context != null) {
            Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            toast.setGravity(android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }
    }
}
