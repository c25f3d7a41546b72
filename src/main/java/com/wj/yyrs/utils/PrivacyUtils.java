package com.wj.yyrs.utils;

import com.android.base.helper.Pref;

/** Whether the user has accepted the privacy policy (Pref "privacy_accepted"). */
public class PrivacyUtils {

    /** The privacy dialog must still be shown. */
    public static boolean needsPermissionHint() {
        return !Pref.getBoolean("privacy_accepted", false);
    }

    public static void setPrivacyAccepted(boolean accepted) {
        Pref.edit().putBoolean("privacy_accepted", accepted).apply();
    }
}
