/*
 * Base of the start-up strategies. It holds the view and subscription set given by attach and
 * declares the steps a ConfigContext drives. It also offers two shared helpers: one stores device
 * identifiers and one reads the audit switch from the server config.
 */
package com.wj.yyrs.about_cocos.pager.initialize;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.android.base.application.AppConfig;
import com.android.base.device.DeviceIdentifier;
import com.android.base.device.DeviceInfo;
import com.android.base.helper.LogUtil;
import com.wj.yyrs.application.App;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 启动配置策略
 */
public abstract class InitStrategy {
    /**
     * Set only by attach, so it is null until attach runs; each subclass reads it from onAttached
     * onward.
     */
    @NonNull
    protected InitView view;
    @NonNull
    protected CompositeDisposable subscriptions;

    public void attach(@NonNull InitView view, @NonNull CompositeDisposable subscriptions) {
        this.view = view;
        this.subscriptions = subscriptions;
        // Runs after both fields are set, so subclasses may use view and subscriptions inside
        // onAttached.
        onAttached();
    }

    protected abstract void onAttached();

    public abstract void start();

    public abstract void onPrivacyAccepted(boolean accept);

    public abstract void stop();

    public abstract void navigateAfterDelay(long delay, boolean isFirst);

    /**
     * Initialises and loads device identifiers, passing update through, then copies the device id,
     * OAID, IMEI and Android id into configRemb and saves it.
     */
    protected void applyConfig(boolean update) {
        DeviceIdentifier.init(App.instance(), update);
        DeviceIdentifier.load(App.instance());
        App.configRemb().setDeviceId(DeviceInfo.deviceId);
        App.configRemb().setOaid(DeviceIdentifier.oaid).setImei(DeviceIdentifier.imei).setAndroidId(DeviceIdentifier.androidId).save();
    }

    /**
     * Walks shenHe using the platform id as a string key, then a nested object keyed by the
     * current channel. Any missing level, null value or thrown exception leaves the result false.
     * Example: for platform 2 the map must hold key "2" before any value is read.
     */
    public boolean readSwitch(JSONObject shenHe) {
        boolean res = false;
        try {
            if (shenHe != null) {
                LogUtil.log("" + shenHe.toString());
                int osPlatform = AppConfig.get().getPlatformId();
                if (shenHe.containsKey("" + osPlatform)) {
                    JSONObject object = shenHe.getJSONObject("" + osPlatform);
                    if (object != null) {
                        LogUtil.log("" + object.toString());
                        if (object.containsKey("")) {
                            // 按渠道区分的开关
                            JSONObject switchObj = object.getJSONObject("");
                            if (switchObj != null) {
                                LogUtil.log("" + switchObj.toString());
                                String apiName = App.configRemb().getChannel();
                                if (switchObj.containsKey(apiName)) {
                                    Boolean value = switchObj.getBoolean(apiName);
                                    if (value != null) {
                                        LogUtil.log("" + value);
                                        res = value;
                                    }
                                }
                            }
                        } else if (object.containsKey("")) {
                            Boolean value = object.getBoolean("");
                            if (value != null) {
                                LogUtil.log("" + value);
                                res = value;
                            }
                        }
                    }
                }
                LogUtil.log("" + res);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
