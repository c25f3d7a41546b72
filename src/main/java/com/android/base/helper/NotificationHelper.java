package com.android.base.helper;

import androidx.core.app.NotificationManagerCompat;

import com.android.base.application.BaseApp;

public class NotificationHelper {

    /** Whether the user lets the app post notifications. */
    public static boolean isEnabled() {
        return NotificationManagerCompat.from(BaseApp.instance()).areNotificationsEnabled();
    }
}
