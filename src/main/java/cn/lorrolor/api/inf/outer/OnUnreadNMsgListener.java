package cn.lorrolor.api.inf.outer;

/** Unread count of all conversations together, with the last message. */
public interface OnUnreadNMsgListener {
    void onUnReadNMsg(String templateId, String msg, long time, int totalCount);
}
