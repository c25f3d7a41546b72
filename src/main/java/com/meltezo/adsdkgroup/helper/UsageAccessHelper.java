/*
 * Checks for and opens the system usage-access settings, and decides whether to show a guide for
 * them. shouldShowUsageGuide requires three things: the settings screen resolves, usage access
 * appears to be missing, and RomHelper does not report RomType.Flyme. All lookups go through the
 * context that AdSdkManager holds.
 */
package com.meltezo.adsdkgroup.helper;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.utils.RomHelper;

import java.util.List;

public class UsageAccessHelper {
    private static String[] PERMISSION_SETTINGS_INTENTS = new String[]{"#Intent;component=com.vivo.permissionmanager/.activity.SoftPermissionDetailActivity;S.packagename=com.meltezo.xinwenzhuan;S.title=淘新闻;end",
            "#Intent;action=miui.intent.action.APP_PERM_EDITOR;component=com.android.settings/com.miui.securitycenter.permission.AppPermissionsEditor;S.extra_package_uid=$uid@;end",
            "#Intent;action=android.intent.action.MAIN;component=com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity;end",
            "#Intent;action=com.meizu.safe.security.SHOW_APPSEC;S.packageName=com.meltezo.xinwenzhuan;end",
            "#Intent;action=android.intent.action.MAIN;component=com.oppo.safe/.permission.startup.StartupAppListActivity;end",
            "#Intent;action=android.intent.action.MAIN;component=com.color.safecenter/.permission.startup.StartupAppListActivity;end",
            "#Intent;action=android.intent.action.MAIN;component=com.coloros.safecenter/.permission.startup.StartupAppListActivity;end",
            "#Intent;action=android.intent.action.MAIN;component=com.coloros.safecenter/.startupapp.StartupAppListActivity;end",
            "#Intent;action=android.intent.action.MAIN;component=com.huawei.systemmanager/.optimize.bootstart.BootStartActivity;end",
            "#Intent;action=android.intent.action.MAIN;component=com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity;end",
            "#Intent;action=android.intent.action.MAIN;component=com.iqoo.secure/.MainGuideActivity;end"
    };

    public static boolean canOpenUsageSettings() {
        // Returns false below API 19, and also when the SDK context is null rather than throwing.
        if (Build.VERSION.SDK_INT < 19) {
            return false;
        }

        if (AdSdkManager.getInstance().getContext() == null) {
            return false;
        }

        boolean canOpen = false;
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // MATCH_DEFAULT_ONLY keeps only activities that accept implicit intents with the default
        // category, which are the ones startActivity can reach.
        List<ResolveInfo> resolveInfos = AdSdkManager.getInstance().getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfos.size() > 0) {
            canOpen = true;
        }
        return canOpen;
    }

    public static void openUsageSettings() {
        // Does nothing below API 21 or when no activity handles the action. NEW_TASK is needed to
        // start from a context that is not an Activity.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }

        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(AdSdkManager.getInstance().getContext().getPackageManager()) != null) {
            AdSdkManager.getInstance().getContext().startActivity(intent);
        }
    }

    /**
     * 检测使用权限
     */
    public static boolean hasUsageStatsAccess() {
        try {
            if (Build.VERSION.SDK_INT < 19) {
                return false; // 不支持使用权查询
            }

            long now = System.currentTimeMillis();
            UsageStatsManager usageStatsManager = (UsageStatsManager) AdSdkManager.getInstance().getContext().getSystemService(Context.USAGE_STATS_SERVICE);
            // Queries every bucket from time 0 to now. Without usage access the system returns an
            // empty list, so a non-empty list is taken to mean access is granted.
            List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, now);
            return stats != null && !stats.isEmpty();
        } catch (Exception e) {
        }
        // Reached only when the query throws. Access is then reported as present, so
        // shouldShowUsageGuide returns false.
        return true;
    }

    public static boolean shouldShowUsageGuide() {
        // All three conditions must hold. canOpenUsageSettings runs first, and when the screen is
        // absent the other two checks are skipped.
        return canOpenUsageSettings() && !hasUsageStatsAccess() && RomHelper.getRomType() != RomHelper.RomType.Flyme;
    }
}
