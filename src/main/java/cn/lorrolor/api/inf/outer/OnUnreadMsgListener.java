package cn.lorrolor.api.inf.outer;

/** Unread messages of a conversation: site or template id, agent id, last message, time, count. */
public interface OnUnreadMsgListener {
    void onUnReadMsg(String sid, String ntkfid, String msg, long time, int count, boolean isWaitList);
}
