/*
 * Tracks listeners that wait for an app install in one static list shared by every receiver
 * instance, and answers package-added or package-replaced broadcasts. On such a broadcast it finds
 * the first listener whose package name matches the installed package, calls its onInstalled and
 * drops it from the list. Callers must register with addInstallTask before the install broadcast
 * arrives; a listener that never matches stays in the list until removeInstallTask or
 * clearInstallTasks.
 */
package com.wj.yyrs.component.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.base.helper.LogUtil;
import com.android.base.util.CollectionUtils;
import com.android.base.util.StringUtil;
import com.meltezo.adsdkgroup.download.AppInstallListener;

import java.util.ArrayList;
import java.util.List;

public class AppInstallReceiver extends BroadcastReceiver {

    private static List<AppInstallListener> pendingInstalls = new ArrayList<>();

    public static boolean addInstallTask(AppInstallListener task) {
        // A listener already in the list, by its equals, is not added again and the call returns
        // false, so repeated registration cannot make onInstalled fire twice.
        boolean result = !pendingInstalls.contains(task) && pendingInstalls.add(task);
        LogUtil.log("##== addIDown ", task, " ", pendingInstalls.size());
        return result;
    }

    public static boolean removeInstallTask(AppInstallListener task) {
        boolean result = pendingInstalls.remove(task);
        LogUtil.log("##== removeIDown ", task, " ", pendingInstalls.size());
        return result;
    }

    public static void clearInstallTasks() {
        pendingInstalls.clear();
    }

    private AppInstallListener findTaskByPackage(String packageName) {
        if (CollectionUtils.isEmpty(pendingInstalls)) {
            return null;
        }
        // Only the first match is returned, so when two listeners share a package name the second
        // waits for a later broadcast.
        for (AppInstallListener task : pendingInstalls) {
            if (StringUtil.isEqual(task.packageName(), packageName)) {
                return task;
            }
        }
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_PACKAGE_REPLACED:
                // The data URI of these broadcasts has the form "package:<name>", so the
                // scheme-specific part is the bare package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                LogUtil.log("##== ReceiverApps ", packageName, " ", this);
                AppInstallListener task = findTaskByPackage(packageName);
                LogUtil.log("##== chooseIDown ", task, " ", pendingInstalls.size());
                if (task != null) {
                    LogUtil.log("##== 有包名 安装或替换 包名匹配成功：", packageName);
                    task.onInstalled();
                    // Removal happens after the loop in findTaskByPackage has returned, so the
                    // list is not changed while it is being iterated.
                    removeInstallTask(task);
                }
                break;
        }
    }
}
