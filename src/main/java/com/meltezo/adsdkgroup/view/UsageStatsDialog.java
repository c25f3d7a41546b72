package com.meltezo.adsdkgroup.view;

import android.app.Activity;
import android.app.AlertDialog;

import com.meltezo.adsdkgroup.helper.UsageAccessHelper;
import com.meltezo.adsdkgroup.utils.ActionCallback;

/**
 * Asks for usage access (needed to check that a task's app is really used) and opens its setting.
 */
public class UsageStatsDialog {

    private final Activity activity;
    private final ActionCallback onOpen;

    public UsageStatsDialog(Activity activity, ActionCallback onOpen) {
        this.activity = activity;
        this.onOpen = onOpen;
    }

    public void show() {
        new AlertDialog.Builder(activity).setTitle("开启权限").setMessage("请开启“使用情况访问”权限，以便确认试玩时长")
                .setPositiveButton("去开启", (d, w) -> {
                    UsageAccessHelper.openUsageSettings();
                    if (onOpen != null) onOpen.onAction();
                })
                .show();
    }
}
