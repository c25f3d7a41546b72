/*
 * Keeps a static, process-wide list of listeners that outlives any single receiver instance. Each
 * received broadcast first refreshes DeviceInfo's device config from the context, then calls
 * onNetworkChanged on the registered listeners in the order they were added.
 */
package com.android.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.base.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public interface NetworkChangeListener {
        void onNetworkChanged();
    }

    private static List<NetworkChangeListener> listeners = new ArrayList<>();

    public static void addListener(NetworkChangeListener listener) {
        listeners.add(listener);
    }

    public static boolean removeListener(NetworkChangeListener listener) {
        return listeners.remove(listener);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Refreshing before notifying lets listeners read the updated sdkEnabled, deviceModel and
        // isRooted values.
        DeviceInfo.loadDeviceConfig(context);
        for (NetworkChangeListener listener : listeners) {
            if (listener == null) {
                removeListener(listener);
                continue;
            }
            listener.onNetworkChanged();
        }

    }
}
