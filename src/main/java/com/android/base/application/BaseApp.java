package com.android.base.application;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.android.base.broadcast.BatteryReceiver;
import com.android.base.broadcast.NetworkChangeReceiver;
import com.android.base.device.DeviceInfo;

/**
 * Application base: the app's Application extends it. It keeps the instance for the library and
 * starts the library's device facts and receivers.
 */
public class BaseApp extends Application {

    private static Application instance;

    public static Application instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DeviceInfo.loadAppVersion(this);
        DeviceInfo.loadDeviceConfig(this);
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(new BatteryReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
