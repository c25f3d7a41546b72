package cn.lorrolor.network.utils;

import org.json.JSONObject;

/** Result of a handshake: the handshake content, or a failure. */
public interface NConnectionCallback {
    void onSuccessed(JSONObject jsonObject);

    void onFailed();
}
