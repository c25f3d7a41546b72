package cn.lorrolor.utils.entity;

/**
 * Keys of the ObserverTools channels; each key is also the first "what" posted on its own channel.
 */
public class ObMsgBean {
    public static final int CHAT_ADAPTER = 1;
    public static final int CHAT_AVATAR = 2;
    public static final int CHAT_VOICE_RECO = 3;
    public static final int START_STT = 4;
    public static final int START_PLAY_VOICE = 5;
    public static final int CHAT_ROBOT_CHANGE = 6;
    public static final int CHAT_VIDEO = 7;
    public static final int CHAT_VIDEO_TIME = 8;
    public static final int CHANGE_THEME = 9;
}
