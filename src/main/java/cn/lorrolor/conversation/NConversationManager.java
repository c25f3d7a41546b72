package cn.lorrolor.conversation;

import cn.lorrolor.conversation.cManager.ConversationInfo;

/** The visitor's current conversation: template, agent, queue state. */
public class NConversationManager {
    public boolean isQueuing;
    /** 3 = robot. */
    public int waiterType;
    public String waiterId, waitername, waiterIconUrl, templateName;
    public ConversationInfo conversationInfo;
    // the chat window's state
    public String waiterSignature, goodsId;
    /** The first unread message when the window opens, and how many there are. */
    public String newMsgId;
    public int unReadMsgNum;

    public void setUnReadNewMsg(String msgId, String num) {
        newMsgId = msgId;
        unReadMsgNum = num == null ? 0 : Integer.parseInt(num);
    }

    /** A message of conversation converId arrived (from the agent when agentId is given). */
    public synchronized void onMessage(String converId, long time, String agentId, String agentName) {
        if (converId == null || converId.isEmpty()) {
            return;
        }
        if (conversationInfo == null || !converId.equals(conversationInfo.converId)) {
            conversationInfo = new ConversationInfo();
            conversationInfo.converId = converId;
            conversationInfo.startTime = time;
        }
        if (agentId != null && !agentId.isEmpty()) {
            waiterId = agentId;
            waitername = agentName;
            isQueuing = false;
        }
    }
}
