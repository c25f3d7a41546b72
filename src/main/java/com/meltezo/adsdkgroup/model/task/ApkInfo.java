package com.meltezo.adsdkgroup.model.task;

import android.graphics.drawable.Drawable;

/**
 * Name and icon of an APK file.
 */
public class ApkInfo {
    public String appName;
    public Drawable appIcon;
}
