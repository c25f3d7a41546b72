package cn.lorrolor.settings.nwindow;

/** The visitor chat window's settings from the site settings (data.sdk, name, logo). */
public class NChatWindowConfig4Visitor {
    public int autoconnect = 1;
    public int common_problems, enable_evaluate, enable_face, enable_input_guide, enable_picture, enable_smallVideo,
            enable_staffservice, enable_voiceInfo, enable_voice_recognition, voice_recognition_position, transferstatus;
    public String enterpriseLogo, enterpriseName;
    public long sdkdisconnecttime;
}
