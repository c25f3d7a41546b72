package com.wj.yyrs.session;

import android.net.Uri;

import com.android.base.device.DeviceInfo;
import com.wj.yyrs.application.App;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a link with query parameters: the share poster's QR content, a page reloaded after
 * sign-in. A parameter already in the link is replaced.
 */
public class QrEncoder {

    private final Uri base;
    private final Map<String, String> params = new LinkedHashMap<>();

    private QrEncoder(String url) {
        base = Uri.parse(url);
    }

    public static QrEncoder of(String url) {
        return new QrEncoder(url);
    }

    public static QrEncoder from(String url) {
        return new QrEncoder(url);
    }

    public QrEncoder appendParam(String name, Object value) {
        params.put(name, value == null ? "" : String.valueOf(value));
        return this;
    }

    public QrEncoder addUserParam() {
        return appendParam("userId", App.userId());
    }

    public QrEncoder addChannelParam() {
        return appendParam("channel", App.configRemb().getChannel());
    }

    public QrEncoder addVersionParam() {
        return appendParam("appVersion", DeviceInfo.appVersionName);
    }

    public QrEncoder addDeviceParam() {
        return appendParam("deviceId", App.configRemb().getDeviceId());
    }

    public String build() {
        Uri.Builder builder = base.buildUpon().clearQuery();
        for (String name : base.getQueryParameterNames()) {
            if (params.containsKey(name)) continue;
            for (String value : base.getQueryParameters(name)) builder.appendQueryParameter(name, value);
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }
}
