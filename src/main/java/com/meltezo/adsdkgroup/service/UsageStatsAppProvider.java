package com.meltezo.adsdkgroup.service;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.utils.CollectionUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UsageStatsAppProvider extends AbstractProcessInfoProvider<UsageStats> {
    private UsageStatsManager usageStatsManager = null;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public UsageStatsAppProvider() {
        usageStatsManager = (UsageStatsManager) AdSdkManager.getInstance().getContext().getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) throw new NoClassDefFoundError();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public List<UsageStats> queryRecentUsage() {
        long current = System.currentTimeMillis();
        return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, current - 600 * 1000, current);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public String getForegroundPackage() {
        List<UsageStats> usageStatsList = queryRecentUsage();
        if (CollectionUtils.isEmpty(usageStatsList)) {
            return "";
        }
        Collections.sort(usageStatsList, LastUsedComparator.INSTANCE);
        return usageStatsList.get(0).getPackageName();
    }

    private static class LastUsedComparator implements Comparator {

        public static LastUsedComparator INSTANCE = new LastUsedComparator();

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareLastUsed((UsageStats) lhs, (UsageStats) rhs);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public int compareLastUsed(UsageStats a, UsageStats b) {
            final long diff = b.getLastTimeUsed() - a.getLastTimeUsed();
            if (diff == 0) {
                return 0;
            } else if (diff > 0) {
                return 1;
            } else {
                return -1;
            }
        }
    }
}
