package com.meltezo.adsdkgroup.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import com.meltezo.adsdkgroup.helper.SdkLogger;
import com.scottyab.rootbeer.RootBeer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 检测权限的 utils
 */

public class PermissionUtils2 {

    /**
     * adb开关是否打开
     *
     * @param context context
     * @return adb开关是否打开
     */
    public static boolean isAdbEnabled(Context context) {
        if (context == null) {
            return false;
        }

        boolean adbEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
        if (adbEnabled) {
            SdkLogger.debug("adSdk **** ADB ENABLE");
            return true;
        } else {
            SdkLogger.debug("adSdk **** ADB UNABLE");
            return false;
        }
    }

    /**
     * 鉴别系统无障碍服务是否开启
     *
     * @param context context
     * @return 无障碍服务是否开启
     * @throws RuntimeException 异常
     */
    public static boolean isAccessibilityEnabled(Context context) throws RuntimeException {
        if (context == null)
            return false;
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean result = accessibilityManager.isEnabled();
        SdkLogger.debug("adSdk **** AccessibilityEnabled is open:" + result);
        return result;
    }

    /**
     * 判断是否允许悬浮窗（AppOps 操作 24）
     *
     * @param context
     * @return true 是允许
     */
    public static boolean isOverlayAllowed(Context context) {
        try {
            Object appOpsService = context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsService == null) {
                return false;
            }
            Class opsClass = appOpsService.getClass();
            Class[] paramTypes = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            paramTypes[2] = String.class;
            Method method = opsClass.getMethod("checkOp", paramTypes);
            if (method == null) {
                return false;
            }
            Object[] args = new Object[3];
            args[0] = 24;
            args[1] = Binder.getCallingUid();
            args[2] = context.getPackageName();
            int mode = (Integer) method.invoke(appOpsService, args);
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * 鉴别是否有获取 Root权限
     *
     * @param context context
     * @return 是否有获取 Root权限
     */
    public static boolean isRooted(Context context) {
        return new RootBeer(context).isRooted();
    }

    /**
     * 获取已安装的非系统应用包名
     *
     * @param cxt 上下文
     * @return 非系统应用包名列表
     */
    public static List<String> getNonSystemPackages(final Context cxt) {
        List<String> packageNames = new ArrayList<String>();
        try {
            List<PackageInfo> packages = cxt.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES |
                    PackageManager.GET_SERVICES);
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo node = packages.get(i);
                final String packageName = node.packageName;
                final int applicationFlags = node.applicationInfo.flags;
                if ((applicationFlags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    // 系统应用不计入
                } else {
                    packageNames.add(packageName);
                }
            }
        } catch (Throwable thr) {
        }
        return packageNames;
    }
    /** The app may install packages (API 26+ asks the user). */
    public static boolean hasInstallPermission(Context context) {
        return android.os.Build.VERSION.SDK_INT < 26 || context.getPackageManager().canRequestPackageInstalls();
    }

    /** Other apps are visible: more than this app's own package is listed. */
    public static boolean hasAppListPermission(Context context) {
        return getNonSystemPackages(context).size() > 1;
    }

    /** Usage access is granted, so the app in front can be read. */
    public static boolean hasTopActivityPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** The activity in front can be read (usage access, or this app's own tracker). */
    public static boolean hasTopClassPermission(Context context) {
        return hasTopActivityPermission(context) || ActivityTracker.getCurrentActivity() != null;
    }

    /** The device's state as JSON: adb, accessibility and overlay switches. */
    public static org.json.JSONObject getPermissionJson(Context context) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("adb", isAdbEnabled(context));
            json.put("accessibility", isAccessibilityEnabled(context));
            json.put("overlay", isOverlayAllowed(context));
        } catch (Exception e) {
            SdkLogger.debug("permission json: " + e);
        }
        return json;
    }
}
