package com.meltezo.adsdkgroup.utils;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.monitor.ActivityChecker;
import com.meltezo.adsdkgroup.helper.ComponentChecker;
import com.meltezo.adsdkgroup.helper.SdkLogger;
import com.meltezo.adsdkgroup.model.task.ApkInfo;
import com.meltezo.adsdkgroup.service.CheckerProvider;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class ActivityTracker {

    public static Drawable getAppIcon(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo == null) {
            return null;
        }
        return pm.getApplicationIcon(appInfo);
    }

    public static String getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo == null) {
            return "";
        }
        return appInfo.loadLabel(pm).toString();
    }


    public static Activity getCurrentActivity() {
        try {

            // Get activity thread
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getMethod("currentActivityThread");
            Object activityThread = currentActivityThreadMethod.invoke(null);

            // Get activity records
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);

            for (Object activityRecord : activities.values()) {
                if (activityRecord == null) {
                    continue;
                }
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static ApkInfo getApkInfo(String path, Context context) {
        // 获得PackageManager对象
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path,
                PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            // 得到应用程序的名字
            String appName = pm.getApplicationLabel(appInfo).toString();
            // 得到应用程序的图标
            Drawable icon = pm.getApplicationIcon(appInfo);
            ApkInfo apkInfo = new ApkInfo();
            apkInfo.appName = appName;
            apkInfo.appIcon = icon;
            return apkInfo;
        }
        return null;
    }


    public static String getForegroundPackage() {
        String currentApp;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            currentApp = queryForegroundPackageFromUsageStats();
        } else {
            ActivityChecker checker = CheckerProvider.create();
            try {
                currentApp = checker.getForegroundPackage();
            } catch (Exception e) {
                e.printStackTrace();
                currentApp = "";
            }
        }
        return currentApp;
    }

    public static String queryForegroundPackageFromUsageStats() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) AdSdkManager.getInstance().getContext()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) return "";
        String currentApp = "";
        long ts = System.currentTimeMillis();
        List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, ts - 1000 * 60 * 5, ts);
        if (usageStatsList != null) {
            SortedMap<Long, UsageStats> sortedMap = new TreeMap<Long, UsageStats>();
            for (UsageStats usageStats : usageStatsList) {
                sortedMap.put(usageStats.getLastTimeUsed(), usageStats);
            }
            if (sortedMap != null && !sortedMap.isEmpty()) {
                currentApp = sortedMap.get(sortedMap.lastKey()).getPackageName();
                SdkLogger.debug("##== Top activity package name = " + currentApp);
            }
        }
        return currentApp;
    }

    public static boolean isQqJumpAvailable() {
        return ComponentChecker.isComponentAvailable(new ComponentName("com.tencent.mobileqq",
                "com.tencent.mobileqq.activity.JumpActivity"));
    }


    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /** The device id: the system's ANDROID_ID. */
    public static String getDeviceId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }
}
