package cn.lorrolor.utils.base;

/** What initSDK hands the core: the site and the base of the server-list service. */
public class GlobalConfig {
    public String siteId;
    public String serverHeader;
}
