package com.meltezo.adsdkgroup.service;

import android.app.ActivityManager;
import android.content.Context;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.utils.CollectionUtils;

import java.util.List;

public class RunningProcessProvider extends AbstractProcessInfoProvider<ActivityManager.RunningAppProcessInfo> {

    public List<ActivityManager.RunningAppProcessInfo> getRunningProcesses() {
        ActivityManager activityManager = (ActivityManager) AdSdkManager.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getRunningAppProcesses();
    }


    @Override
    public String getTopPackage() {
        List<ActivityManager.RunningAppProcessInfo> mRunningProcess = getRunningProcesses();
        if (CollectionUtils.isEmpty(mRunningProcess)) {
            return "";
        }
        return mRunningProcess.get(0).pkgList[0];
    }
}
