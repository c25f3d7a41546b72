/*
 * Start-up strategy that asks the openApp endpoint how to prompt, then, once privacy is accepted,
 * initialises SDKs, ensures a user access key and reads the common config before navigating.
 * Attaching sends the openApp request, and its result chooses between the permission hint and a
 * direct permission request. onPrivacyAccepted stores device identifiers and runs setupApp, which
 * chains ensureUser, registerUser, fetchConf and proceedToNext. Every branch of that chain,
 * success or failure, ends in either the splash screen or a delayed navigation.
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
import com.wj.yyrs.common.manager.CallbackRegistry;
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
 * 根据服务端文案配置决定是否弹出权限提示的启动流程
 */
public class CopyWriteInitStrategy extends InitStrategy implements LocationManager.LocationListener {

    @Override
    protected void onAttached() {
        TrackEvents.trackStartup();
        // Registers logEvent so that each tag passed to the registry is tracked as a click.
        CallbackRegistry.register(CopyWriteInitStrategy::logEvent);
        fetchCopyWrite();
    }

    private static void logEvent(String tag) {
        TrackEvents.trackClick("", tag);
    }

    private void fetchCopyWrite() {
        Bundle bundle = new Bundle();
        AppApi.getInstance().openApp()
                .subscribe(new ApiCallback<VmMj>(subscriptions) {
                    @Override
                    public void onSuccess(VmMj data) {
                        if (data != null) {
                            VmMj.CopyWrite writing = data.copyWrite;

                            // isAndroidPass chooses both the bundle status and which copy-write
                            // flag decides the prompt: pass when it is set, failed otherwise. A
                            // missing copyWrite counts as false.
                            if (data.isAndroidPass) {
                                bundle.putBoolean("status_ui_for_bundle", true);
                                Pref.edit().putBoolean("ui_status", true).commit();
                                checkPermission(writing != null &&
                                        writing.pass);
                            } else {
                                bundle.putBoolean("status_ui_for_bundle", false);
                                checkPermission(writing != null &&
                                        writing.failed);
                            }
                            Session.sender.send(bundle);
                        } else {
                            // With no data, no bundle is sent, unlike the error path below.
                            checkPermission(false);
                        }
                    }

                    @Override
                    public void onError(ApiException error) {
                        super.onError(error);
                        bundle.putBoolean("status_ui_for_bundle", false);
                        Session.sender.send(bundle);
                        checkPermission(false);
                    }
                });
    }

    private void checkPermission(boolean permission) {
        // The hint is shown only when PrivacyUtils reports that one is needed and the server flag
        // is set; every other case goes straight to the permission request.
        if (isPermissionGranted() && permission) {
            view.showPermissionHit();
        } else {
            view.applyForPermission(true);
        }
    }

    private boolean isPermissionGranted() {
        return PrivacyUtils.needsPermissionHint();
    }

    @Override
    public void start() {
        view.applyForPermission(true);
    }

    @Override
    public void onPrivacyAccepted(boolean isReject) {
        applyConfig(isReject);
        setupApp();
    }

    private void setupApp() {
        // Counts launches in preferences by reading, incrementing and writing back.
        int openTimes = Pref.getInt("open_times");
        Pref.edit().putInt("open_times", ++openTimes).apply();

        App.setShowLog(Pref.getBoolean("isShowAppLog", false));
        LaunchTracker.startTime = System.currentTimeMillis();

        TrackEvents.trackStatus("通知开启状态", NotificationHelper.isEnabled() ? "" : "");
        try {
            // A failure of this SDK is printed and swallowed so that setup goes on.
            SupportTechSdk.get().init(App.instance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The service starts 3000 ms later on the Handler of the calling thread, which must have a
        // Looper.
        new Handler().postDelayed(CopyWriteInitStrategy::startService, 3000);
        AppSdkInit.init(true);
        //同盾初始化
        TongDunSdk.init(App.instance(), false);
        LocationManager.get().register(this);
        LocationManager.get().start();
        ensureUser();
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
        // Without a stored access key, the user is registered first and the later navigation
        // treats the launch as first; with a key, config is fetched with false.
        if (StringUtil.isEmpty(App.user().getAccessKey())) {
            registerUser(0);
        } else {
            fetchConf(false);
        }
    }

    private void registerUser(int attempts) {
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
                        // The first failure retries once with attempts 1; the second gives up and
                        // continues. Each failure, retried or not, is reported.
                        if (attempts == 0) {
                            registerUser(1);
                        } else {
                            super.onError(error);
                            // Start-up goes on without an account, as when the config fails.
                            fetchConf(true);
                        }
                        ErrorReporter.report(new Exception("register error " + attempts + ": " + error.getDisplayMessage()));
                    }
                });
    }

    private void fetchConf(boolean proceedToNext) {
        EarningsApi.getInstance().getAppCommon().subscribe(new ApiCallback<VmConf>(subscriptions) {
            @Override
            public void onSuccess(VmConf data) {
                data.save();
                // Stores the audit switch derived from the shenHe object before ads start.
                boolean canCheck = readSwitch(data.shenHe);
                LogUtil.log("" + canCheck);
                App.configRemb().setAuditSwitch(canCheck).save();
                AdSdkManager.init();
                proceedToNext(proceedToNext);
            }

            @Override
            public void onError(ApiException error) {
                // A failed config request still initialises ads and continues, so start-up does
                // not stop at this step.
                AdSdkManager.init();
                proceedToNext(proceedToNext);
            }
        });
    }

    /**
     * 继续业务流程
     */
    private void proceedToNext(boolean anonymous) {
        // Example with isShowAd 2 and a returning user: launches with stored counts 0 and 1
        // navigate after 800 ms, and the one with count 2 shows the splash, provided init is not
        // done and isPass is false. A freshly registered user always navigates. The count is
        // incremented on every call.
        int times = Pref.getInt("showSplashTimes", 0);

            if (!anonymous && !AnalyticsSwitch.isInitDone() &&
                    times >= VmConf.loadConfig().isShowAd && !App.configRemb().isPass()) {
                showSplashPage(anonymous);
            } else {
                navigateAfterDelay(800, anonymous);
            }
            Pref.edit().putInt("showSplashTimes", ++times).apply();
        TrackEvents.trackPageView("");
    }

    @Override
    public synchronized void navigateAfterDelay(long delay, boolean proceedToMain) {
        CopyWriteInitStrategy self = CopyWriteInitStrategy.this;
        // new Handler() binds to the calling thread's Looper, so the delayed navigate runs on that
        // thread.
        new Handler().postDelayed(() -> self.navigate(proceedToMain), delay);
    }

    private void navigate(boolean isFirst) {
        // Only a returning launch with a token and a non-anonymous user reaches the main game; a
        // first launch always goes to login.
        if (!isFirst && !StringUtil.isEmpty(App.user().getToken()) && !App.isAnonymous()) {
            view.goMainGame();
        } else {
            view.goLogin(false);
        }
    }

    @Override
    public void stop() {
        // Stops the location updates started in setupApp.
        LocationManager.get().stop();
    }

    private void showSplashPage(boolean anonymous) {
        view.showSplash(anonymous);
    }
}
