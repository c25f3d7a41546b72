package com.meltezo.adsdkgroup.view;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Tells the user the gold an APK task earned.
 */
public class ApkTaskRewardDialog {

    private final Activity activity;
    private final int gold;

    public ApkTaskRewardDialog(Activity activity, int gold) {
        this.activity = activity;
        this.gold = gold;
    }

    public void show() {
        new AlertDialog.Builder(activity).setTitle("试玩奖励").setMessage("恭喜获得 " + gold + " 金币")
                .setPositiveButton("知道了", null).show();
    }
}
