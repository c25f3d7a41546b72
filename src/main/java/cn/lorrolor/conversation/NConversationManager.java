package cn.lorrolor.conversation;

import cn.lorrolor.conversation.cManager.ConversationInfo;

/** The visitor's current conversation: template, agent, queue state. */
public class NConversationManager {
    public boolean isQueuing;
    /** 3 = robot. */
    public int waiterType;
    public String waiterId, waitername, waiterIconUrl, templateName;
    public ConversationInfo conversationInfo;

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
