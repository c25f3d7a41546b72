package cn.lorrolor.network.imAPI;

import cn.lorrolor.network.message.NIMMessage;

/** What the IM component tells its user. Login status 10 = connected. */
public interface NIMCallback {
    void onLoginStatus(String siteid, int status);

    void onMessageArrived(NIMMessage imMessage);

    void onMessageSendStatus(String msgId, boolean isSuccess, long time);

    void clientOffline();

    void onServerTime(long time);

    void onTypingSwitch(boolean isShow);
}
