package cn.lorrolor.api.inf.outer;

/** A message was long-pressed. */
public interface OnMsgLongClickListener {
    void onMsgLongClick(String msgId, String content);
}
