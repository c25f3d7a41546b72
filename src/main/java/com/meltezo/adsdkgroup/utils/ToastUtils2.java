/*
 * Shows centered toasts built from an inflated text layout and the SDK manager's context, and
 * hooks each toast's handler before showing it.
 */
package com.meltezo.adsdkgroup.utils;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.R;

public class ToastUtils2 {

    public static void show(Object text) {
        // Icon 0 means no drawable is set above the text.
        showInternal(text, 0, Toast.LENGTH_SHORT);
    }

    public static void showLong(Object text) {
        showInternal(text, 0, Toast.LENGTH_LONG);
    }

    @SuppressLint("InflateParams")
    private static void showInternal(Object text, int iconRes, int type) {
        // Returns silently on null text, a negative icon id or a missing context.
        if (text == null || iconRes < 0 || AdSdkManager.getInstance().getContext() == null) {
            return;
        }
        LayoutInflater inflate =
                (LayoutInflater) LayoutInflater.from(AdSdkManager.getInstance().getContext());
        // The layout's root must be a TextView, or the cast throws.
        TextView tv = (TextView) inflate.inflate(R.layout.sdk___toast, null);
        // An Integer is treated as a string resource id; anything else goes through toString().
        if (text instanceof Integer) {
            tv.setText((Integer) text);
        } else {
            tv.setText(text.toString());
        }
        tv.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        showToast(tv, type);
    }

    /**
     * Any failure while building, hooking or showing the toast is printed, and that toast is
     * dropped.
     */
    private static void showToast(View view, int type) {
        try {
            Toast toast = new Toast(AdSdkManager.getInstance().getContext());
            toast.setView(view);
            toast.setDuration(type);
            toast.setGravity(Gravity.CENTER, 0, 0);
            ToastHandlerWrapper.hook(toast);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
