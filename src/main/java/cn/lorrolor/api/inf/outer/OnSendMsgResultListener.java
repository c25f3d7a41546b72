package cn.lorrolor.api.inf.outer;

/** The result of a sent message: its id, text, and whether the server took it. */
public interface OnSendMsgResultListener {
    void onSendMsgResult(String msgId, String msg, boolean isSuccess);
}
