package com.wj.yyrs.session;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.wj.yyrs.R;
import com.wj.yyrs.about_cocos.dialog.PopupDialogs;
import com.wj.yyrs.about_cocos.pager.SplashActivity;
import com.wj.yyrs.application.App;
import com.wj.yyrs.utils.AccountUtils;

/**
 * What a failed request does to the session: a network failure shows the net-error dialog, a
 * login from another device (401) ends the session (the account is cleared, so the next start
 * registers again) and asks to sign in again.
 */
public class Session {

    public static void onRequestFailed() {
        Activity activity = App.topActivity();
        if (activity == null || isShowing(activity, R.layout.pop_net_error)) return;
        PopupDialogs.showNetError(activity, null);
    }

    private static boolean isShowing(Activity activity, int popupLayout) {
        return activity instanceof FragmentActivity && ((FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("popup" + popupLayout) != null;
    }

    public static void logout(String reason) {
        App.logout();
        AccountUtils.clearAccount();
        Activity activity = App.topActivity();
        if (activity == null) return;
        PopupDialogs.showRelogin(activity, () -> {
            SplashActivity.start(activity);
            activity.finish();
        });
    }
}
