package cn.lorrolor.manager.bean;

/** What a host hands startChat: conversation template, goods, agent and extra parameters. */
public class ChatParamsBody {
    public String templateId, templateName, goodsId, goodsDetailURL, waiterId;
    public String erpparam, waiterSendMsg, visitorSendMsg, showVisitorSendMsg, showWaiterMsgToVisitor;
    public String pageLevel, robotParams, extraParams, newchat, shopId;
    /** 0 = chat window, 1 = robot window. */
    public int windowType;
}
