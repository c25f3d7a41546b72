package com.meltezo.adsdkgroup.js;

import android.app.Activity;

import com.android.base.jsbridge.CallBackFunction;
import com.meltezo.adsdkgroup.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One message over the JS bridge, either way: the function name and its parameters, as JSON
 * {@code {"func": name, "params": {...}}} (or the parameters beside func).
 */
public class JsBridgeData {

    public String func;
    public Map<String, Object> params = new HashMap<>();

    public JsBridgeData() {
    }

    public JsBridgeData(String func) {
        this.func = func;
    }

    public static JsBridgeData toModel(String json) {
        JsBridgeData data = null;
        try {
            data = JsonUtils.fromJson2(json, JsBridgeData.class);
        } catch (Exception e) {
            data = null;
        }
        if (data == null) {
            data = new JsBridgeData();
        }
        if (data.params == null) {
            data.params = new HashMap<>();
        }
        return data;
    }

    public String toJson() {
        return JsonUtils.getGson().toJson(this);
    }

    public JsBridgeData put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Object getParam(String key) {
        return params == null ? null : params.get(key);
    }

    /**
     * Runs a page's call on the native side: "close" ends the page; any other function is answered
     * as not supported.
     */
    public void action(Activity activity, CallBackFunction function, JsBridgeData previous, boolean fromTask) {
        if ("close".equals(func)) {
            activity.finish();
            function.onCallBack("{\"code\":0}");
        } else {
            function.onCallBack("{\"code\":-1,\"msg\":\"unsupported " + func + "\"}");
        }
    }
}
