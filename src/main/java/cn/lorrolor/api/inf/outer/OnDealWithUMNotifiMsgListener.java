package cn.lorrolor.api.inf.outer;

/** The host handles a notification itself. */
public interface OnDealWithUMNotifiMsgListener {
    void onDealWithUMNotifiMsg(String message);
}
