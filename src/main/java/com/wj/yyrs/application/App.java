package com.wj.yyrs.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.base.application.BaseApp;
import com.android.base.device.DeviceInfo;
import com.android.base.helper.LogUtil;
import com.android.base.helper.Pref;
import com.android.base.util.StringUtil;
import com.wj.yyrs.component.broadcast.AppInstallReceiver;
import com.wj.yyrs.controller.ad.SplashHotActivity;
import com.wj.yyrs.data.AppConfigRemb;
import com.wj.yyrs.data.UserRemb;
import com.wj.yyrs.remote.model.VmConf;
import com.wj.yyrs.session.AnalyticsSwitch;

/**
 * The app's Application: keeps the device config (configRemb) and the user, and the activity on
 * top for dialogs that a request failure opens.
 */
public class App extends BaseApp {

    private static App instance;
    private static AppConfigRemb configRemb;
    private static UserRemb user;
    private static Activity topActivity;

    public static App instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        configRemb = null;
        user = null;
        AppConfigRemb remb = configRemb();
        if (StringUtil.isEmpty(remb.getChannel())) {
            remb.setChannel(Pref.getString("beforeUpdateMarket", DeviceInfo.channel));
        }
        remb.setUpdatedChannel(DeviceInfo.channel).save();
        if (StringUtil.isEmpty(user().getChannel())) {
            user().setChannel(remb.getChannel()).save();
        }
        registerActivityLifecycleCallbacks(new TopActivityTracker());
        IntentFilter installs = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        installs.addAction(Intent.ACTION_PACKAGE_REPLACED);
        installs.addDataScheme("package");
        registerReceiver(new AppInstallReceiver(), installs);
    }

    public static AppConfigRemb configRemb() {
        if (configRemb == null) configRemb = AppConfigRemb.load();
        return configRemb;
    }

    public static UserRemb user() {
        if (user == null) user = UserRemb.load();
        return user;
    }

    public static String userId() {
        return user().getUserId();
    }

    /** Not signed in: no token. */
    public static boolean isAnonymous() {
        return StringUtil.isEmpty(user().getToken());
    }

    public static boolean isRestrict() {
        return user().isRestricted();
    }

    public static void setShowLog(boolean show) {
        LogUtil.setEnabled(show);
    }

    /** Signs out: the token and profile go, the device's accessKey stays. */
    public static void logout() {
        String accessKey = user().getAccessKey();
        String channel = user().getChannel();
        user = new UserRemb().setAccessKey(accessKey).setChannel(channel);
        user.save();
    }

    /** Forgets the user record entirely (AccountUtils). */
    public static void resetUser() {
        Pref.edit().remove(UserRemb.class.getName()).apply();
        user = null;
    }

    /** The resumed activity, or null when the app is in the background. */
    @Nullable
    public static Activity topActivity() {
        return topActivity;
    }

    private static class TopActivityTracker implements Application.ActivityLifecycleCallbacks {
        private int startedActivities;
        private long backgroundSince;

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        /** Back from the background after VmConf.hotTime seconds (once past the start-up): the hot-start splash. */
        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            if (startedActivities++ == 0 && backgroundSince > 0 && AnalyticsSwitch.isInitDone()
                    && SystemClock.elapsedRealtime() - backgroundSince >= VmConf.loadConfig().hotTime * 1000L) {
                SplashHotActivity.invoke(activity);
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            topActivity = activity;
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            if (topActivity == activity) topActivity = null;
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            if (--startedActivities == 0) backgroundSince = SystemClock.elapsedRealtime();
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }
}
