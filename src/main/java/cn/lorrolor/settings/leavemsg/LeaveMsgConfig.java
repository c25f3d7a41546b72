package cn.lorrolor.settings.leavemsg;

import java.util.List;

/** The site's leave-message form: on/off, plan, page URL and fields. */
public class LeaveMsgConfig {
    public boolean isAvailableLeavemsg;
    public int leaveMsgPlan;
    public String leaveMsgURL;
    public List<LeaveMsgSettingBody> leaveMsgSettingList;
}
