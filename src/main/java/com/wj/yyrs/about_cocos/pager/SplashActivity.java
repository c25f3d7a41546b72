package com.wj.yyrs.about_cocos.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.base.controller.BaseActivity;
import com.android.base.permission2.PermissionUtil;
import com.wj.yyrs.R;
import com.wj.yyrs.about_cocos.dialog.PopupDialogs;
import com.wj.yyrs.about_cocos.pager.initialize.ConfigContext;
import com.wj.yyrs.about_cocos.pager.initialize.InitView;
import com.wj.yyrs.ad.view.SplashAdLoader;
import com.wj.yyrs.adconfig.AdSlotType;
import com.wj.yyrs.callback2.AdStateCallback;
import com.wj.yyrs.remote.model.VmConf;
import com.wj.yyrs.session.AnalyticsSwitch;

import org.cocos2dx.javascript.AppActivity;

import standin.login.SignInActivity;

/**
 * The launcher: runs the start-up flow (ConfigContext picks the strategy) and shows what it asks
 * for: the privacy dialog, the permission request, the splash, then sign-in or the game.
 */
public class SplashActivity extends BaseActivity implements InitView {

    private ConfigContext configContext;
    private boolean readImei;
    private boolean waitingForPermission;

    public static void start(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int layoutId() {
        return R.layout.layout_splash;
    }

    @Override
    public int viewId() {
        return R.id.layout_splash_container;
    }

    @Override
    public void onInit() {
        EasterAggActivity.setEasterAgg(this, findViewById(R.id.splash_title), findViewById(R.id.layout_splash_root));
        configContext = new ConfigContext(getLifecycle());
        configContext.attach(this);
    }

    /** The splash ad; its end (skip, time over, error) or a failed load goes on to the game. */
    @Override
    public void showSplash(boolean isFirst) {
        SplashAdLoader.create(this, "splash", (int) VmConf.loadConfig().splashAdTimeOut, findView(R.id.layout_splash_container),
                AdSlotType.unitId1, new AdStateCallback() {
                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onClosed() {
                        configContext.navigateAfterDelay(0, isFirst);
                    }
                }).setFailCallback(msg -> configContext.navigateAfterDelay(0, isFirst)).load();
    }

    @Override
    public void showPermissionHit() {
        PopupDialogs.showPrivacyPolicy(this, new PopupDialogs.AgreementListener() {
            @Override
            public void onUserAgreementClick() {
                openPage(getString(R.string.user_agreement_url));
            }

            @Override
            public void onPrivacyPolicyClick() {
                openPage(getString(R.string.privacy_policy_url));
            }
        }, () -> configContext.start());
    }

    /** The agreements in the app's H5 page. */
    private void openPage(String url) {
        BrowserManorActvity.start(this, url);
    }

    @Override
    public void applyForPermission(boolean update) {
        readImei = update;
        waitingForPermission = true;
        PermissionUtil.requestPermissions(this);
    }

    @Override
    public void afterPermissionGranted() {
        if (!waitingForPermission) return;
        waitingForPermission = false;
        configContext.onPrivacyAccepted(readImei);
    }

    @Override
    public void goLogin(boolean isFirst) {
        AnalyticsSwitch.setInitDone();
        startActivity(new Intent(this, SignInActivity.class));
        finish();
    }

    @Override
    public void goMainGame() {
        AnalyticsSwitch.setInitDone();
        startActivity(new Intent(this, AppActivity.class));
        finish();
    }
}
