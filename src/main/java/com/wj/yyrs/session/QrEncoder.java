package com.wj.yyrs.session;

import android.net.Uri;

import com.android.base.device.DeviceInfo;
import com.wj.yyrs.application.App;

/**
 * Builds a link with query parameters: the share page's QR content, a page reloaded after sign-in.
 * Parameters already in the link are replaced.
 */
public class QrEncoder {

    private final Uri.Builder builder;
    private final Uri base;

    private QrEncoder(String url) {
        base = Uri.parse(url);
        builder = base.buildUpon().clearQuery();
    }

    public static QrEncoder of(String url) {
        return new QrEncoder(url);
    }

    public static QrEncoder from(String url) {
        return new QrEncoder(url);
    }

    private final java.util.LinkedHashMap<String, String> params = new java.util.LinkedHashMap<>();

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
        for (String name : base.getQueryParameterNames()) {
            if (!params.containsKey(name)) {
                for (String value : base.getQueryParameters(name)) builder.appendQueryParameter(name, value);
            }
        }
        for (java.util.Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }
}
