/*
 * Sets up two components that share one appId, and keeps the device id they both use in static
 * fields. init configures the first component and installs a listener whose two device-id
 * callbacks both go to onDeviceRegistered. initMobSec builds the second component from appId, the
 * key, the session id and whatever deviceId and installId are held at that moment.
 * onDeviceRegistered later stores a non-empty device id, pushes both ids into the second component
 * and reports an init event. reportEvent sends an event to that component and, for a non-zero
 * order with a known device id, also reports the device to the app's server.
 */
package com.wj.yyrs.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.android.base.helper.LogUtil;
import com.bytedance.applog.a_2;
import com.bytedance.applog.b_2;
import com.bytedance.applog.k;
import com.bytedance.mobsec.metasec.ml.MSConfig;
import com.bytedance.mobsec.metasec.ml.MSManager;
import com.bytedance.mobsec.metasec.ml.MSManagerUtils;
import com.wj.yyrs.application.App;
import com.wj.yyrs.remote.api.AppApi;
import com.wj.yyrs.remote.request.DeviceReportCallback;

import org.json.JSONObject;

public class AnalyticsManager {
    /**
     * This class never assigns it, so initMobSec passes the empty string set here. The real
     * install id reaches the component only through onDeviceRegistered.
     */
    static String installId = "";
    //火山引擎
    static String appId = "YOUR_APP_ID";
    static String msKey = "YOUR_MS_LICENSE_KEY";
    static String sessionId = "88888888888";
    /**
     * Stays empty until onDeviceRegistered receives a non-empty id; reportEvent skips the server
     * report while it is empty.
     */
    static String deviceId = "";

    //初始化广告防作弊引擎
    public static void init(Context context) {
        try {
            // The same appId is later used to look up the component in MSManagerUtils.get, so it
            // must stay the same for init, initMobSec and reportEvent.
            k config = new k(appId, App.configRemb().getChannel());
            config.b(0);
            config.a((message, throwable) -> logThrowable(message, throwable));
            config.a(true);
            a_2.a(context, config);
            // Both device-id callbacks, the first registration and the variant with old and new
            // values, forward only the new device and install ids. The other three callbacks are
            // left empty.
            a_2.a(new b_2() {
                @Override
                public void a(String deviceId, String installId, String extraId) {
                    onDeviceRegistered(deviceId, installId);
                }

                @Override
                public void a(boolean changed, String oldDeviceId, String deviceId, String oldInstallId, String installId, String oldExtraId, String extraId) {
                    onDeviceRegistered(deviceId, installId);
                }

                @Override
                public void a(String key, String value) {
                }

                @Override
                public void a(boolean changed, JSONObject jsonObject) {
                }

                @Override
                public void b(boolean changed, JSONObject jsonObject) {
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * deviceId and installId are read when this runs, so if init's callback has not fired yet they
     * go in empty and are updated later by onDeviceRegistered.
     */
    @SuppressLint("CheckResult")
    public static void initMobSec(Context context) {
        try {
            //初始化MS组件
            MSManagerUtils.init(context,
                    new MSConfig.Builder(appId, msKey)
                            .setBDDeviceID(deviceId)
                            .setClientType(1)
                            .setChannel(App.configRemb().getChannel())
                            .setSecssionID(sessionId)
                            .setInstallID(installId)
                            .build());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static void onDeviceRegistered(String deviceId, String installId) {
        try {
            // An empty device id is ignored, which keeps the previous value and skips the init
            // report.
            if (TextUtils.isEmpty(deviceId)) {
                return;
            }
            AnalyticsManager.deviceId = deviceId;
            LogUtil.debug("【火山防作弊】=", "onRegisterSuccess==" + deviceId + "===" + installId);

            //同步设备ID与安装ID到MS组件
            MSManager ms = MSManagerUtils.get(appId);
            // The component is looked up by the same appId that initMobSec registered.
            ms.setBDDeviceID(deviceId);
            ms.setInstallID(installId);

            // Order 0 sends only the event name and skips the server device report.
            reportEvent("init", 0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void reportEvent(String string, int order) {
        try {
            //上报事件
            MSManagerUtils.get(appId).report(string);
            // The event is sent first. For example, reportEvent("x", 3) with deviceId set also
            // calls reportDevice(deviceId, 3), while order 0 or an empty deviceId stops after the
            // event.
            if (order == 0 || deviceId.isEmpty()) {
                return;
            }
            // The result goes to a DeviceReportCallback subscriber, and exceptions thrown while
            // subscribing are caught below and printed.
            AppApi.getInstance().reportDevice(deviceId, order).subscribe(new DeviceReportCallback());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static void logThrowable(String message, Throwable throwable) {
    }
}
