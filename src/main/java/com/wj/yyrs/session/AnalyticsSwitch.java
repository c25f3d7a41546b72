package com.wj.yyrs.session;

import com.android.base.helper.Pref;
import com.wj.yyrs.utils.PrivacyUtils;

/**
 * The app's switches, kept in Pref so a build, the debug page or a test can set them: the start-up
 * flow ("init_flow": standard, legacy, simple or copywrite), the main-only mode, ads, analytics,
 * and the review (audit) states of the app stores. Ads stay off until the ad layer sets
 * "ad_disabled" to false.
 */
public class AnalyticsSwitch {

    private static boolean initDone;

    private static String flow() {
        return Pref.getString("init_flow", "standard");
    }

    public static boolean isSimpleMode() {
        return "simple".equals(flow());
    }

    public static boolean isStandardFlow() {
        return "standard".equals(flow());
    }

    public static boolean isLegacyFlow() {
        return "legacy".equals(flow());
    }

    /** The start-up flow has run once in this process. */
    public static boolean isInitDone() {
        return initDone;
    }

    public static void setInitDone() {
        initDone = true;
    }

    /** Main-only mode: no permission request and no tracking at start-up. */
    public static boolean isMainEnabled() {
        return Pref.getBoolean("main_enabled", false);
    }

    public static boolean isAdDisabled() {
        return Pref.getBoolean("ad_disabled", true);
    }

    /** The user has agreed to the privacy policy. */
    public static boolean hasAgreed() {
        return !PrivacyUtils.needsPermissionHint();
    }

    public static boolean isOvChannel() {
        return Pref.getBoolean("ov_channel", false);
    }

    public static boolean isOvAudit() {
        return Pref.getBoolean("ov_audit", false);
    }

    /** Reward videos are blocked. */
    public static boolean isOn() {
        return Pref.getBoolean("reward_video_blocked", false);
    }

    /** Analytics are off. */
    public static boolean isDisabled() {
        return Pref.getBoolean("analytics_disabled", false);
    }

    public static int getYybAuditState() {
        return Pref.getInt("yyb_audit_state", 0);
    }
}
