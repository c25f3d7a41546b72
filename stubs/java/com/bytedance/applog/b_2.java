// Stand-in for the obfuscated AppLog data observer (Volcengine applog SDK, not served).
package com.bytedance.applog;

import org.json.JSONObject;

public abstract class b_2 {

    /** The device is registered: device id, install id, ssid. */
    public abstract void a(String deviceId, String installId, String ssid);

    /** The ids changed (or were loaded): old and new device, install and ssid. */
    public abstract void a(boolean changed, String oldDeviceId, String deviceId, String oldInstallId, String installId, String oldSsid, String ssid);

    /** A custom header value. */
    public abstract void a(String key, String value);

    /** Remote config fetched. */
    public abstract void a(boolean changed, JSONObject config);

    /** A/B test config fetched. */
    public abstract void b(boolean changed, JSONObject abConfig);
}
