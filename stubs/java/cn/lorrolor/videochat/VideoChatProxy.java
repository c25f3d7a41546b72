// Stand-in for the chat SDK's video-call service (an outside RTC module that can't be had): keeps
// the channel a call joined and leaves it; no media is sent.
package cn.lorrolor.videochat;

import android.app.Activity;

public class VideoChatProxy {

    private static final VideoChatProxy INSTANCE = new VideoChatProxy();

    private String channelId;
    private Activity callScreen;

    public static VideoChatProxy getInstance() {
        return INSTANCE;
    }

    /** Joins the channel of a call the agent started; the screen is the one showing the call. */
    public synchronized void joinChannel(String channelId, Activity callScreen) {
        this.channelId = channelId;
        this.callScreen = callScreen;
    }

    public synchronized String getChannelId() {
        return channelId;
    }

    /** Leaves the current channel, if any, and closes its call screen. */
    public synchronized void levelChannel() {
        channelId = null;
        if (callScreen != null) {
            callScreen.finish();
            callScreen = null;
        }
    }
}
