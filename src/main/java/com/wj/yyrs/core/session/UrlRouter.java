package com.wj.yyrs.core.session;

import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.wj.yyrs.about_cocos.dialog.RealNameDialog;
import com.wj.yyrs.about_cocos.pager.IncomeActivity;
import com.wj.yyrs.about_cocos.pager.InviteFriendsPageActivity;
import com.wj.yyrs.about_cocos.pager.InviteRecordActivity;
import com.wj.yyrs.about_cocos.pager.MyIncomActivity;
import com.wj.yyrs.about_cocos.pager.ZhuxiaoActivity;
import com.wj.yyrs.controller.page.BonusListPage;
import com.wj.yyrs.controller.page.ComputeAbilityIndex;
import com.wj.yyrs.news.HomeNews;

/**
 * Opens the app's native pages from links in its H5 pages: "yyrs://<page>" (income, invite,
 * friends, cancel, realname, bonus, energy, news). Other links are not routed.
 */
public class UrlRouter {

    public static final String SCHEME = "yyrs";

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** true when url named a page of the app and it was opened. */
    public static boolean route(Activity activity, String url, boolean isHomeTab) {
        if (url == null || activity == null) return false;
        Uri uri = Uri.parse(url);
        if (!SCHEME.equals(uri.getScheme()) || uri.getHost() == null) return false;
        switch (uri.getHost()) {
            case "income":
                IncomeActivity.start(activity);
                return true;
            case "invite":
                InviteFriendsPageActivity.start(activity);
                return true;
            case "friends":
                InviteRecordActivity.start(activity);
                return true;
            case "cancel":
                ZhuxiaoActivity.start(activity);
                return true;
            case "realname":
                if (!(activity instanceof FragmentActivity)) return false;
                RealNameDialog.newInstance().show(((FragmentActivity) activity).getSupportFragmentManager(), "realName");
                return true;
            case "bonus":
                MyIncomActivity.start(activity, BonusListPage.class);
                return true;
            case "energy":
                MyIncomActivity.start(activity, ComputeAbilityIndex.class);
                return true;
            case "news":
                MyIncomActivity.start(activity, HomeNews.class);
                return true;
            default:
                return false;
        }
    }
}
