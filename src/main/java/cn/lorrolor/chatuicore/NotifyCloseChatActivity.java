package cn.lorrolor.chatuicore;

/** The SDK asks the open chat window to close. */
public interface NotifyCloseChatActivity {
    void onNotifyCloseChatActivity();
}
