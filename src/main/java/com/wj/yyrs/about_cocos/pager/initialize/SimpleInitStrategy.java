/*
 * Start-up strategy with no server-driven prompt: attaching shows the permission hint at once,
 * start runs setup directly, and onPrivacyAccepted and stop do nothing. Setup initialises the app
 * SDK, counts launches, sends the openApp status bundle, and chains ensureUser, registerUser,
 * fetchConf and proceedToNext. Unlike the other strategies, it stores no device identifiers, reads
 * no audit switch and never shows the splash screen.
 */
package com.wj.yyrs.about_cocos.pager.initialize;

import android.os.Bundle;
import android.os.Handler;

import com.android.base.helper.LaunchTracker;
import com.android.base.helper.LogUtil;
import com.android.base.helper.NotificationHelper;
import com.android.base.helper.Pref;
import com.android.base.net.exception.ApiException;
import com.android.base.util.StringUtil;
import com.wj.yyrs.ad.AdSdkManager;
import com.wj.yyrs.application.App;
import com.wj.yyrs.common.Session;
import com.wj.yyrs.session.AnalyticsSwitch;
import com.wj.yyrs.share.analytics.TrackEvents;
import com.wj.yyrs.data.AppSdkInit;
import com.wj.yyrs.remote.api.AppApi;
import com.wj.yyrs.remote.api.EarningsApi;
import com.wj.yyrs.remote.api.UserApi;
import com.wj.yyrs.remote.model.VmAccessKey;
import com.wj.yyrs.remote.model.VmConf;
import com.wj.yyrs.remote.model.VmMj;
import com.wj.yyrs.remote.request.ApiCallback;
import com.wj.yyrs.utils.ErrorReporter;

/**
 * 简化启动流程
 */
public class SimpleInitStrategy extends InitStrategy {

    @Override
    protected void onAttached() {
        view.showPermissionHit();
    }

    private void fetchMjStatus() {
        Bundle bundle = new Bundle();
        AppApi.getInstance().openApp()
            .subscribe(new ApiCallback<VmMj>(subscriptions) {
                @Override
                public void onSuccess(VmMj data) {
                    // Null data sends no bundle, while the error path sends a false status. Here
                    // the openApp result only sets the status and never the prompt.
                    if (data != null) {
                        VmMj.CopyWrite writing = data.copyWrite;

                        if (data.isAndroidPass) {
                            bundle.putBoolean("status_ui_for_bundle", true);
                            Pref.edit().putBoolean("ui_status", true).commit();
                        } else {
                            bundle.putBoolean("status_ui_for_bundle", false);
                        }
                        Session.sender.send(bundle);
                    }
                }

                @Override
                public void onError(ApiException error) {
                    super.onError(error);
                    bundle.putBoolean("status_ui_for_bundle", false);
                    Session.sender.send(bundle);
                }
            });
    }

    @Override
    public void start() {
        setupApp();
    }

    @Override
    public void onPrivacyAccepted(boolean isReject) {
    }

    private void setupApp() {
        // Passes false where the copy-write strategy passes true.
        AppSdkInit.init(false);
        LaunchTracker.startTime = System.currentTimeMillis();
        TrackEvents.trackStatus("通知开启状态", NotificationHelper.isEnabled() ? "" : "");
        int openTimes = Pref.getInt("open_times");
        Pref.edit().putInt("open_times", ++openTimes).apply();

        App.setShowLog(Pref.getBoolean("isShowAppLog", false));
        // The openApp request and the user check run side by side; navigation does not wait for
        // the status bundle.
        fetchMjStatus();
        ensureUser();
    }

    private void ensureUser() {
        // A missing access key means registration first and a first-launch navigation; a stored
        // key fetches config and navigates as a returning launch.
        if (StringUtil.isEmpty(App.user().getAccessKey())) {
            registerUser(0);
        } else {
            fetchConf(false);
        }
    }

    private void registerUser(int attempt) {
        UserApi.getInstance().register()
            .subscribe(new ApiCallback<VmAccessKey>(subscriptions) {
                @Override
                public void onSuccess(VmAccessKey data) {
                    App.user().setAccessKey(data.accessKey).save();
                    LogUtil.log("" + !StringUtil.isEmpty(data.accessKey));
                    fetchConf(true);
                }

                @Override
                public void onError(ApiException error) {
                    // Retries once, then carries on to config; every failure is reported,
                    // including the one that is retried.
                    if (attempt == 0) {
                        registerUser(1);
                    } else {
                        super.onError(error);
                        // Start-up goes on without an account, as when the config fails.
                        fetchConf(true);
                    }
                    ErrorReporter.report(new Exception("register error " + attempt + ": " + error.getDisplayMessage()));
                }
            });
    }

    private void fetchConf(boolean proceedToNext) {
        EarningsApi.getInstance().getAppCommon().subscribe(new ApiCallback<VmConf>(subscriptions) {
            @Override
            public void onSuccess(VmConf data) {
                data.save();
                AdSdkManager.init();
                proceedToNext(proceedToNext);
            }

            @Override
            public void onError(ApiException error) {
                // A failure still initialises ads and goes on, so the chain always reaches
                // navigation.
                AdSdkManager.init();
                proceedToNext(proceedToNext);
            }
        });
    }

    /**
     * 继续业务流程
     */
    private void proceedToNext(boolean anonymous) {
        // Both branches navigate; only the delay differs. Example with isShowAd 1, a returning
        // user and init not done: count 0 waits 800 ms, while count 1 and later navigate at once.
        // The count rises on every call.
        int times = Pref.getInt("showSplashTimes", 0);

            if (!anonymous && !AnalyticsSwitch.isInitDone() &&
                    times >= VmConf.loadConfig().isShowAd) {
                navigateAfterDelay(0, anonymous);
            } else {
                navigateAfterDelay(800, anonymous);
            }
            Pref.edit().putInt("showSplashTimes", ++times).apply();
        TrackEvents.trackPageView("");
    }

    @Override
    public synchronized void navigateAfterDelay(long delay, boolean proceedToMain) {
        // The lambda runs later on the calling thread's Looper, which new Handler() requires.
        SimpleInitStrategy self = this;
        new Handler().postDelayed(() -> self.navigate(proceedToMain), delay);
    }

    private void navigate(boolean isFirst) {
        // The main game needs a returning launch, a token and a non-anonymous user; otherwise the
        // view goes to login.
        if (!isFirst && !StringUtil.isEmpty(App.user().getToken()) && !App.isAnonymous()) {
            view.goMainGame();
        } else {
            view.goLogin(false);
        }
    }

    @Override
    public void stop() {
    }
}
