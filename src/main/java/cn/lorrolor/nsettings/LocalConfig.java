package cn.lorrolor.nsettings;

/** The window's local settings chosen on the settings screen. */
public class LocalConfig {
    public boolean isShowKFName;
}
