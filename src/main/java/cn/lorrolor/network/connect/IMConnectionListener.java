package cn.lorrolor.network.connect;

import cn.lorrolor.network.message.NIMMessage;

/** What a BaseConnection (and its message router) reports to its owner. */
public interface IMConnectionListener {
    void onServerTime(long serverTime);

    void onTypingSwitch(boolean isOpen);

    void onIMStatus(boolean isAvailable);

    void onClientOffline();

    void onDisconnected(String appkey, int status);

    void onConnectLost();

    void onMessageArrived(NIMMessage message);

    void onMessageSendStatus(String msgId, boolean isSuccess, long time);
}
