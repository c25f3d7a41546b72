package cn.lorrolor.network.connect.http;

import cn.lorrolor.network.message.NIMMessage;

import org.json.JSONObject;

/** Results of the HTTP link. */
public interface IMShortConnectionListener {
    void onShortConnectionException();

    void onShortConnectSuccessed(JSONObject result);

    void onSendMessageSuccessed(NIMMessage message);

    void onNeedRelogin(int type, String messageId, JSONObject messageBody);

    void onClientOfflineByshort();
}
