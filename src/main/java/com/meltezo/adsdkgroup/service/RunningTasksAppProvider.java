package com.meltezo.adsdkgroup.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.utils.CollectionUtils;

import java.util.List;

public class RunningTasksAppProvider extends AbstractProcessInfoProvider<ActivityManager.RunningTaskInfo> {

    @Override
    public String getForegroundPackage() {
        List<ActivityManager.RunningTaskInfo> taskInfo = getRunningTasks2();
        if (CollectionUtils.isEmpty(taskInfo)) {
            return "";
        }
        ComponentName componentInfo = taskInfo.get(0).topActivity;
        return componentInfo.getPackageName();
    }

    public List<ActivityManager.RunningTaskInfo> getRunningTasks2() {
        return ((ActivityManager) AdSdkManager.getInstance().getContext().getSystemService
                (Context.ACTIVITY_SERVICE)).getRunningTasks(100);
    }
}
