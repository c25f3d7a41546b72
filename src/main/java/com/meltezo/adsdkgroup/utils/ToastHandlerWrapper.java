/*
 * Replaces a Toast's internal message handler with a wrapper, through reflection, so exceptions
 * thrown while the toast handles its messages are printed instead of propagating. It only runs on
 * API 19, 24 and 25. The reflected fields are looked up once and cached in static fields that
 * every toast shares.
 */
package com.meltezo.adsdkgroup.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Wraps the internal handler of a Toast so that exceptions thrown while dispatching are swallowed.
 */
public class ToastHandlerWrapper extends Handler {

    /**
     * The toast's original handler; handleMessage forwards every message to it.
     */
    private Handler target;

    public ToastHandlerWrapper(Handler target) {
        this.target = target;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (target != null) {
                target.handleMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Field tnField;
    private static Field handlerField;
    private static boolean hooked;

    /**
     * Must run on a thread with a looper, because the wrapper's implicit Handler() constructor
     * binds to the calling thread's looper and throws otherwise. The catch prints that failure and
     * leaves the toast unchanged.
     */
    public static void hook(Toast toast) {
        if (!isSdkSupported()) {
            return;
        }
        try {
            if (!hooked) {
                tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);
                handlerField = tnField.getType().getDeclaredField("mHandler");
                handlerField.setAccessible(true);
                hooked = true;
            }

            // Each call wraps the handler of the given toast only, reusing the cached fields.
            Object tn = tnField.get(toast);
            Handler preHandler = (Handler) handlerField.get(tn);
            handlerField.set(tn, new ToastHandlerWrapper(preHandler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isSdkSupported() {
        return Build.VERSION.SDK_INT == 25
                || Build.VERSION.SDK_INT == 24
                || Build.VERSION.SDK_INT == 19;
    }
}
