package com.wj.yyrs.common.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.wj.yyrs.application.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's location for the request parameters and analytics: stored in configRemb and told
 * to the registered listeners. Without the location permission the listeners hear (0, 0, true).
 */
public class LocationManager {

    public interface LocationListener {
        /** @return true when the listener needs no more updates */
        boolean onLocation(double lat, double lng, boolean noPermission);
    }

    private static final LocationManager instance = new LocationManager();

    private final List<LocationListener> listeners = new ArrayList<>();
    private android.location.LocationManager system;
    private final android.location.LocationListener updates = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static LocationManager get() {
        return instance;
    }

    public synchronized void register(LocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    @SuppressLint("MissingPermission")
    public void start() {
        Context context = App.instance();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            notifyListeners(0, 0, true);
            return;
        }
        system = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (system == null) return;
        for (String provider : system.getProviders(true)) {
            Location last = system.getLastKnownLocation(provider);
            if (last != null) {
                onLocation(last);
                break;
            }
        }
        for (String provider : system.getProviders(true)) {
            system.requestLocationUpdates(provider, 60_000L, 100f, updates, Looper.getMainLooper());
        }
    }

    public synchronized void stop() {
        if (system != null) system.removeUpdates(updates);
        listeners.clear();
    }

    private void onLocation(Location location) {
        App.configRemb().setLat(location.getLatitude()).setLon(location.getLongitude()).save();
        notifyListeners(location.getLatitude(), location.getLongitude(), false);
    }

    private synchronized void notifyListeners(double lat, double lng, boolean noPermission) {
        for (LocationListener listener : new ArrayList<>(listeners)) {
            if (listener.onLocation(lat, lng, noPermission)) listeners.remove(listener);
        }
    }
}
