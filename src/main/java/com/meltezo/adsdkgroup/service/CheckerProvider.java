package com.meltezo.adsdkgroup.service;

import android.os.Build;

import com.meltezo.adsdkgroup.monitor.ActivityChecker;
import com.meltezo.adsdkgroup.helper.PackageHelper;

/**
 * 根据系统版本提供获取前台应用包名的检测器
 */

public class CheckerProvider {

    public static ActivityChecker create() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return new RunningTasksAppProvider();
        } else {
            return PackageHelper.isOnlyAppRunning() ? new UsageStatsAppProvider() : new RunningProcessProvider();
        }
    }
}
