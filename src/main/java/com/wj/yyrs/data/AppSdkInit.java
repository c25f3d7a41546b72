/*
 * Starts third-party SDKs from static state. The customer-service SDK is handled on the first call
 * and is started only when the current process name equals the package name. Analytics and crash
 * reporting start only on a call with x5 true, which also sets the guard that makes every later
 * call return early. X5Helper.init runs on each call up to and including that first x5 true call.
 */
package com.wj.yyrs.data;

import android.app.ActivityManager;
import android.content.Context;

import cn.lorrolor.api.Lorrolor;

import com.android.base.application.AppConfig;
import com.android.base.helper.LogUtil;
import com.android.base.net.NetConfig;
import com.meltezo.adsdkgroup.helper.CrashReporter;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.wj.yyrs.application.App;
import com.wj.yyrs.remote.model.VmConf;

public class AppSdkInit {

    /**
     * Set only on a call with x5 true; until then every call falls through to X5Helper.init.
     */
    private static boolean initialized;
    /**
     * Set after the first check whether or not this was the main process, so another process never
     * tries again.
     */
    private static boolean lorrolorInitialized;

    public static void init(boolean x5) {
        if (!lorrolorInitialized) {
            //仅在主进程初始化客服SDK
            if(App.instance().getApplicationInfo().packageName.equals(getProcessName(App.instance()))) {
                Lorrolor.getInstance().initSDK(App.instance(), VmConf.loadConfig().kefuMainId);
            }
            lorrolorInitialized = true;
        }

        if (initialized) {
            return;
        }

        if (x5) {
            LogUtil.debug("初始化神策和bugly");
            initialized = true;

            // Events go to the URL from NetConfig, with SDK logging turned off.
            SAConfigOptions options = new SAConfigOptions(NetConfig.sensorsServerUrl());
            options.enableLog(false);
            SensorsDataAPI.sharedInstance(App.instance(), options);

            CrashReporter.init(App.instance(), AppConfig.get().crashReportParam());

        }

        // Runs on every call that passes the guard, including the call that just set initialized.
        com.android.base.x5.X5Helper.init(App.instance(), x5);
    }

    /**
     * Finds this process's name by matching its pid against running processes, or returns null if
     * none matches.
     */
    private static String getProcessName(Context context) {
        //当前应用pid
        int pid = android.os.Process.myPid();
        //任务管理类
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //遍历所有运行中的进程
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses())
            if (info.pid == pid)//得到当前应用
                return info.processName;//返回进程名
        return null;
    }
}
