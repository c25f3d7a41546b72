/*
 * Standard start-up strategy: attaching shows the permission hint when PrivacyUtils needs one, and
 * otherwise queries openApp, whose mustApply flag drives the permission request. When
 * AnalyticsSwitch reports main enabled, the permission request is skipped and privacy acceptance
 * runs directly. Acceptance stores device identifiers only before init is done. setupApp then
 * starts SDKs and location unless main is enabled, and in both cases chains ensureUser,
 * registerUser, fetchConf and proceedToNext to the splash or to navigation.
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
import com.meltezo.lib_tongdun.TongDunSdk;
import com.wj.yyrs.ad.AdSdkManager;
import com.wj.yyrs.application.App;
import com.wj.yyrs.common.Session;
import com.wj.yyrs.session.AnalyticsSwitch;
import com.wj.yyrs.common.manager.LocationManager;
import com.wj.yyrs.share.analytics.TrackEvents;
import com.wj.yyrs.component.service.InitializeService;
import com.wj.yyrs.data.AppSdkInit;
import com.wj.yyrs.remote.api.AppApi;
import com.wj.yyrs.remote.api.EarningsApi;
import com.wj.yyrs.remote.api.UserApi;
import com.wj.yyrs.remote.model.VmAccessKey;
import com.wj.yyrs.remote.model.VmConf;
import com.wj.yyrs.remote.model.VmMj;
import com.wj.yyrs.remote.request.ApiCallback;
import com.wj.yyrs.support_tech.sdk.SupportTechSdk;
import com.wj.yyrs.utils.ErrorReporter;
import com.wj.yyrs.utils.PrivacyUtils;

/**
 * 标准启动流程
 */
public class StandardInitStrategy extends InitStrategy implements LocationManager.LocationListener {

    @Override
    protected void onAttached() {
        if (PrivacyUtils.needsPermissionHint()) {
            view.showPermissionHit();
        } else {
            fetchMjStatus();
        }
    }

    @Override
    public void start() {
        // Makes the same openApp query that onAttached makes when no hint is needed.
        fetchMjStatus();
    }

    @Override
    public void onPrivacyAccepted(boolean isReject) {
        // Device identifiers are refreshed only until init is done; setupApp runs either way.
        if (!AnalyticsSwitch.isInitDone()) {
            applyConfig(isReject);
        }
        setupApp();
    }

    private void fetchMjStatus() {
        Bundle bundle = new Bundle();
        AppApi.getInstance().openApp()
                .subscribe(new ApiCallback<VmMj>(subscriptions) {
                    @Override
                    public void onSuccess(VmMj data) {
                        if (data != null) {
                            // Unlike the other strategies, ui_status is written in both cases, so
                            // a later false response clears a stored true.
                            if (data.isAndroidPass) {
                                bundle.putBoolean("status_ui_for_bundle", true);
                                Pref.edit().putBoolean("ui_status", true).commit();
                            }else{
                                Pref.edit().putBoolean("ui_status", false).commit();
                                bundle.putBoolean("status_ui_for_bundle", false);
                            }
                            // The server's mustApply flag is passed on; a null body or an error
                            // passes true instead, and a null body sends no bundle.
                            checkPermission(data.mustApply);
                            Session.sender.send(bundle);
                        } else {
                            checkPermission(true);
                        }
                    }

                    @Override
                    public void onError(ApiException error) {
                        super.onError(error);
                        bundle.putBoolean("status_ui_for_bundle", false);
                        Session.sender.send(bundle);
                        checkPermission(true);
                    }
                });

    }

    private void checkPermission(boolean check) {
        LogUtil.log("", AnalyticsSwitch.isMainEnabled() + "==" + AnalyticsSwitch.isStandardFlow());
        // When main is enabled, the view is skipped and privacy acceptance runs at once with
        // false; otherwise the view requests permission, with check passed through.
        if (AnalyticsSwitch.isMainEnabled()) {
            onPrivacyAccepted(false);
        } else {
            view.applyForPermission(check);
        }
    }

    private void setupApp() {
        // The argument is true only while init is not done.
        AppSdkInit.init(!AnalyticsSwitch.isInitDone());
        LaunchTracker.startTime = System.currentTimeMillis();
        int openTimes = Pref.getInt("open_times");
        Pref.edit().putInt("open_times", ++openTimes).apply();

        App.setShowLog(Pref.getBoolean("isShowAppLog", false));
        // Tracking, the support SDK, the delayed service, TongDun and location start only when
        // main is not enabled; ensureUser runs in both branches.
        if (!AnalyticsSwitch.isMainEnabled()) {
            TrackEvents.trackStartup();
            //状态统计开启通知
            TrackEvents.trackStatus("通知开启状态", NotificationHelper.isEnabled() ? "" : "");
            try {
                SupportTechSdk.get().init(App.instance());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Started 3000 ms later on the calling thread's Handler, which needs a Looper.
            new Handler().postDelayed(StandardInitStrategy::startService, 3000);
            //同盾初始化
            TongDunSdk.init(App.instance(), false);
            LocationManager.get().register(this);
            LocationManager.get().start();
            ensureUser();
        } else {
            ensureUser();
        }

    }

    private static void startService() {
        InitializeService.start(App.instance());
    }

    @Override
    public boolean onLocation(double lat, double lng, boolean noPermission) {
        LogUtil.log("" + lat + "==" + lng);
        return false;
    }

    private void ensureUser() {
        // No access key means registering first and navigating as a first launch; a stored key
        // navigates as a returning launch.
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
                        // One retry, then start-up goes on; each failure is reported, retried or
                        // not.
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

    private void fetchConf(boolean isFirst) {
        EarningsApi.getInstance().getAppCommon().subscribe(new ApiCallback<VmConf>(subscriptions) {

            @Override
            public void onSuccess(VmConf data) {
                data.save();
                // The audit switch read from shenHe is saved before ads start.
                boolean canCheck = readSwitch(data.shenHe);
                LogUtil.log("" + canCheck);
                App.configRemb().setAuditSwitch(canCheck).save();
                AdSdkManager.init();
                proceedToNext(isFirst);
            }

            @Override
            public void onError(ApiException error) {
                // A failed config request still initialises ads and continues, so the flow does
                // not stop here.
                AdSdkManager.init();
                proceedToNext(isFirst);
            }
        });
    }

    /**
     * 继续业务流程
     */
    private void proceedToNext(boolean isFirst) {
        // Example with isShowAd 3, a returning user, init not done and isPass false: counts 0 to 2
        // navigate after 800 ms, while count 3 and later show the splash. The count grows on every
        // call.
        int times = Pref.getInt("showSplashTimes", 0);

            if (!isFirst && !AnalyticsSwitch.isInitDone() &&
                    times >= VmConf.loadConfig().isShowAd && !App.configRemb().isPass()) {
                showSplashPage(isFirst);
            } else {
                navigateAfterDelay(800, isFirst);
            }
            Pref.edit().putInt("showSplashTimes", ++times).apply();
        TrackEvents.trackPageView("");
    }

    @Override
    public synchronized void navigateAfterDelay(long delay, boolean isFirst) {
        StandardInitStrategy self = StandardInitStrategy.this;
        // The delayed navigate runs on the Looper of the thread that calls this method.
        new Handler().postDelayed(() -> self.navigate(isFirst), delay);
    }

    private void navigate(boolean isFirst) {

        // A first launch always lands on login; the main game also needs a token and a
        // non-anonymous user.
        if (!isFirst && !StringUtil.isEmpty(App.user().getToken()) && !App.isAnonymous()) {
            view.goMainGame();
        } else {
            view.goLogin(false);
        }
    }

    @Override
    public void stop() {
        // Stops location updates, which setupApp starts only when main is not enabled.
        LocationManager.get().stop();
    }

    private void showSplashPage(boolean isFirst) {
        view.showSplash(isFirst);
    }
}
