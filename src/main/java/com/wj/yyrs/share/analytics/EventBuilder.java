/*
 * Collects properties for one analytics event and passes it to the Sensors Data SDK. Callers chain
 * put calls, then call send or sendAsync. send adds shared user, device, battery and location
 * fields just before tracking, so those keys overwrite any value put earlier under the same name.
 */
package com.wj.yyrs.share.analytics;

import com.android.base.application.AppConfig;
import com.android.base.broadcast.BatteryReceiver;
import com.android.base.helper.Pref;
import com.android.base.helper.ThreadHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.wj.yyrs.application.App;
import com.wj.yyrs.session.AnalyticsSwitch;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"UnusedReturnValue", "ResultOfMethodCallIgnored"})
public class EventBuilder {

    private final JSONObject properties;

    private final String eventName;

    private EventBuilder(String eventName) {
        this.eventName = eventName;
        this.properties = new JSONObject();
    }

    public static EventBuilder create(String eventName) {
        return new EventBuilder(eventName);
    }

    private void sendNow() {
        send(false);
    }

    // Runs send(false) on ThreadHelper's executor, so the event is tracked but not flushed, and
    // the caller returns at once.
    public void sendAsync() {
        ThreadHelper.getInstance().execute(this::sendNow);
    }

    // Nothing is gathered or sent while AnalyticsSwitch is disabled. With now true, flush pushes
    // queued events out right away.
    public void send(boolean now) {
        if (AnalyticsSwitch.isDisabled()) {
            return;
        }
        addCommonProperties();

        SensorsDataAPI sensorsData = SensorsDataAPI.sharedInstance(App.instance());
        if (sensorsData == null) {
            return;
        }

        sensorsData.track(eventName, properties);
        if (now) {
            sensorsData.flush();
        }
    }

    // A JSONException is printed and the builder is returned anyway, so one bad property never
    // breaks the chain.
    public EventBuilder put(String name, String value) {
        try {
            properties.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public EventBuilder put(String name, long value) {
        try {
            properties.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    private EventBuilder addCommonProperties() {
        try {
            properties.put("userId", App.userId());
            properties.put("channel", App.configRemb().getChannel());
            properties.put("imei", App.configRemb().getImei());
            properties.put("is_charging", BatteryReceiver.isCharging);
            properties.put("battery_level", BatteryReceiver.batteryLevel);
            properties.put("is_anonymity", App.isAnonymous() ? 1 : 0);
            // area is 2 only when both coordinates are exactly 0. With lat 0 and lon 116.4 it is 1
            // or 0, decided by App.isRestrict().
            if (App.configRemb().getLongitude() == 0d && App.configRemb().getLatitude() == 0d) {
                // 无定位信息
                properties.put("area", 2);
            } else {
                properties.put("area", App.isRestrict() ? 1 : 0);
            }
            properties.put("lat", App.configRemb().getLatitude());
            properties.put("lon", App.configRemb().getLongitude());

            properties.put("product", AppConfig.getInstance().getProduct());

            // Empty string when Pref holds no oaid.
            properties.put("oaid", Pref.getString("oaid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

}
