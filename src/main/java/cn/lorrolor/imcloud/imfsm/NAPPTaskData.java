package cn.lorrolor.imcloud.imfsm;

import cn.lorrolor.settings.VisitorSettingManager;
import cn.lorrolor.settings.nwindow.NChatWindowConfig4Visitor;
import cn.lorrolor.utils.LifecycleHandler;

/** Tasks and timeouts of the IM state machine, and the facts its decisions read. */
public class NAPPTaskData {

    public static final int IM_CREATE = 1;
    public static final int IM_KEEP = 2;
    public static final int IM_DISCONNECT = 3;
    public static final int IM_DISCONNECT_DELAY = 4;

    /** Set from the site settings (sdkdisconnecttime); 10 minutes until they arrive. */
    public static long BACKGROUND_TIMEOUT = 10 * 60 * 1000;
    public static long NET_INVALID_TIMEOUT = 10 * 60 * 1000;
    public static long FOREGROUND_IM_COUNTDOWN = 10 * 60 * 1000;
    public static long BACKGROUND_IM_COUNTDOWN = 10 * 60 * 1000;

    private static volatile boolean hasChatted;

    public static boolean isImAvaliable() {
        return NAPPLifecycleManager.getInstance().isImAvaliable();
    }

    public static boolean inChatWindow() {
        return LifecycleHandler.getInstance().isInChatWindow();
    }

    public static boolean inForeground() {
        return LifecycleHandler.getInstance().isApplicationInForeground();
    }

    /** The site's "connect at once" setting (autoconnect 1); on when no settings are known. */
    public static boolean isAutoConnect() {
        NChatWindowConfig4Visitor config = VisitorSettingManager.getInstance().chatWindowConfig;
        return config == null || config.autoconnect == 1;
    }

    /** Whether the visitor sent something since the IM link last came up. */
    public static boolean hasChatted() {
        return hasChatted;
    }

    public static void updateChatStatus(boolean chatted) {
        hasChatted = chatted;
    }

    public static boolean tooLongInBackground() {
        return System.currentTimeMillis() - LifecycleHandler.getInstance().getLastAlteredIntoBackgroundTime()
                > BACKGROUND_TIMEOUT;
    }

    /** No video chat runs in this build (events 9 and 10 have no sender). */
    public static boolean onVideoChatting() {
        return false;
    }
}
