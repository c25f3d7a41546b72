// Stand-in for the Sensors Analytics SDK's SensorsDataAPI (analytics service SDK, not served):
// events are queued with their time and sent as a JSON array by HTTP POST to the configured server
// URL on a background thread, after each track and on flush.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SensorsDataAPI {

    private static SensorsDataAPI instance;

    private final SAConfigOptions options;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private JSONArray queue = new JSONArray();

    private SensorsDataAPI(SAConfigOptions options) {
        this.options = options;
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context, SAConfigOptions options) {
        if (instance == null) {
            instance = new SensorsDataAPI(options);
        }
        return instance;
    }

    /** The instance made by sharedInstance(Context, SAConfigOptions), or null before it. */
    public static synchronized SensorsDataAPI sharedInstance(Context context) {
        return instance;
    }

    public void track(String eventName, JSONObject properties) {
        try {
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            event.put("time", System.currentTimeMillis());
            event.put("properties", properties == null ? new JSONObject() : new JSONObject(properties.toString()));
            synchronized (this) {
                queue.put(event);
            }
            if (options.logEnabled) Log.d("SA", event.toString());
        } catch (JSONException e) {
            Log.w("SA", "bad event", e);
        }
        flush();
    }

    public void flush() {
        sender.execute(this::send);
    }

    private void send() {
        JSONArray batch;
        synchronized (this) {
            if (queue.length() == 0) return;
            batch = queue;
            queue = new JSONArray();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(options.serverUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(batch.toString().getBytes(StandardCharsets.UTF_8));
            }
            conn.getResponseCode();
            conn.disconnect();
        } catch (Exception e) {
            Log.w("SA", "send failed, events kept", e);
            synchronized (this) {
                for (int i = 0; i < batch.length(); i++) queue.put(batch.opt(i));
            }
        }
    }
}
