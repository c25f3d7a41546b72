package cn.lorrolor.chatuicore;

import android.content.Intent;

import cn.lorrolor.utils.entity.NMsg;

import java.util.List;

/** What the SDK tells the open chat window (its presenter). */
public interface XNChatUICoreListener {
    /** The site's window settings are loaded. */
    void onNotifySettingsInfo();

    /** The window's message list changed; msg is the message that changed it (null for a plain refresh). */
    void onNotifyFreshListview(List<NMsg> list, NMsg msg, NMsg lastMsg, int location);

    /** The agent is typing (msgID "msgPredict"). */
    void notifyPredict(NMsg msg);

    void notifyGiveUPQuene(boolean isGiveUPQuene);

    void onNotifyQueueInfo(String kfID, int queueNum, int isGiveUP, int serverTime, String queueTip, String kfName);

    /** The agent's name and status (-1 connecting, 0/5 offline, 1 online) and the conversation type. */
    void onNotifyConversationInfo(String kfName, int status, int type);

    void showGoods(String goodInfo);

    void onNotifyEvaluatedResult(int errortype, String content, long time);

    void onNotifyInviteEvaluate();

    void notifyEnterLeavmsg();

    void onNotifyVistorStatus(int lastStatus);

    void onNotifyOpenHyperPage(Intent intent);

    void openOtherPage4pop(Intent intent);

    /** A sent message got its receipt (true) or failed (false). */
    void notifySendStatus(boolean result);

    void notifyRreshButtomHyperMedia(String key, String value);

    void refreshListView();

    void notifySnapView(String iconUrl, String svrName, int status);

    void reloadHistroy();

    void nTransferResult(int result, String description);

    void haierMsg(String openid);

    void haierCall(String openid);

    void notifyKFInfo();

    void notifyAverageTime(long averageTime);

    void notifyEnterBlackList(boolean isEnterBlackList);
}
