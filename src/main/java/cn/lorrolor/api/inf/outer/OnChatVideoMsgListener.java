package cn.lorrolor.api.inf.outer;

/** Video-call events of the chat window's conversation. */
public interface OnChatVideoMsgListener {
    void onChatVideoResult(int result, String data);

    void onStartChatVideo(int orientation, String channelId);

    void onUserLeave(String title, String description);
}
