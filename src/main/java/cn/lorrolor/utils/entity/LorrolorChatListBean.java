package cn.lorrolor.utils.entity;

/** One conversation of the conversation list: template id, unread count, last message and its time. */
public class LorrolorChatListBean {
    public String targetId;
    public String templateName;
    public String waiterName;
    public String unReadMsgCount;
    public String lastMsgContent;
    public long lastMsgTime;
}
