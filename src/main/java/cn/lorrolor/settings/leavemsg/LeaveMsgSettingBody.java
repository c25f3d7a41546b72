package cn.lorrolor.settings.leavemsg;

/** One field of the leave-message form. */
public class LeaveMsgSettingBody {
    public String title, value, message;
    public int required, show;
}
