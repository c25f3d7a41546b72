package cn.lorrolor.utils.base;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The SDK's global state: site, client type, switches set by the host, and the current GlobalUtil. */
public class GlobalUtilFactory {

    public static Context appContext;
    public static String siteId;
    public static String platformId;
    /** The chat window's class; the host may point it at its own. */
    public static String chatClass = "cn.lorrolor.newchatwindow.ChatActivity";
    public static String currentConverid;
    /** 1 = agent, 2 = visitor. */
    public static int clientType = 2;
    public static int robottype;
    public static int PUSH_CHANNEL;
    public static boolean isInitSDK;
    public static boolean isDebug;
    public static boolean statusBarDarkMode;
    public static boolean pushEnable = true;
    public static boolean useDefaultEmoj;
    public static boolean isAfterSettings;
    public static boolean enterpiseLogoVisiblity = true;
    public static boolean historyPull2Bottom;
    public static boolean isSyncHistoryMsg;
    public static boolean appHasLogin;
    /** The chat window lists conversations by template (0) or by agent. */
    public static int hasBeenListType;
    public static boolean isTransferConversation;
    public static Map<String, String> converid2userIdMap = new ConcurrentHashMap<>();

    private static GlobalUtil globalUtil;

    public static GlobalUtil getGlobalUtil() {
        return globalUtil;
    }

    /** Makes a new GlobalUtil for the config's site; false without a context or a site id. */
    public static boolean init(GlobalConfig config) {
        if (config == null || TextUtils.isEmpty(config.siteId) || appContext == null) {
            return false;
        }
        globalUtil = new GlobalUtil(config);
        return true;
    }
}
