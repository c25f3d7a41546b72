package cn.lorrolor.api.inf.outer;

/**
 * Unread count of all conversations together, with the conversation and its last message;
 * isPlatform: the template is one of the site's own.
 */
public interface OnUnreadNMsgListener {
    void onUnReadNMsg(String templateId, String templateName, String waiterId, String waiterName, String msgId,
                      String msg, long time, int totalCount, boolean isPlatform);
}
