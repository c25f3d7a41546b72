package cn.lorrolor.api.inf.outer;

/** A message from the agent side arrived: conversation template, message id, text, time. */
public interface OnReceiveNMsgListener {
    void onReceiveNMsg(String templateId, String msgId, String msg, long time);
}
