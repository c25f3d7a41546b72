/*
 * Shows the SDK's dialogs on a given activity: a generic two-button prompt, the read-task prompt
 * and the reward notice. The read-task path is rate-limited by a timestamp kept in MemoryStore. It
 * can also be skipped per ad through a "don't tip" flag in PrefsHelper, and then the callback runs
 * at once.
 */
package com.meltezo.adsdkgroup.helper;

import android.app.Activity;

import com.meltezo.adsdkgroup.utils.ActionCallback;
import com.meltezo.adsdkgroup.view.ReadTaskDialog;
import com.meltezo.adsdkgroup.view.RewardDialog;
import com.meltezo.adsdkgroup.view.TwoButtonDialog;

public class DialogHelper {

    public static void showTwoButtonDialog(Activity activity,
                                           String title, String des,
                                           String btnLeftText, String btnRightText,
                                           boolean cancelable,
                                           ActionCallback btnLeftCall,
                                           ActionCallback btnRightCall) {
        // Each setter returns the dialog, so the chain builds and shows one new dialog per call.
        // setCancelable2 carries the cancelable flag.
        new TwoButtonDialog(activity).setTitle(title)
                .setDes(des)
                .setBtnLeftText(btnLeftText)
                .setBtnRightText(btnRightText)
                .setCancelable2(cancelable)
                .setOnLeftBtnClickCall(btnLeftCall)
                .setOnRightBtnClickCall(btnRightCall)
                .show();
    }

    public static void showReadTaskDialog(Activity activity, int adId, String content, ActionCallback callback) {
        // A call within 2000 ms of the last accepted call is dropped. For example, if a call was
        // accepted at t=0, a call at t=1500 returns here and a call at t=2500 goes on. Dropped
        // calls do not move the timestamp.
        if (MemoryStore.getInstance().getValue("dialogTime") != null) {
            long lastTime = MemoryStore.getInstance().getValue("dialogTime");
            long span = System.currentTimeMillis() - lastTime;
            if (span < 2000) {
                return;
            }
        }
        // The timestamp is stored before the "don't tip" check, so a call answered directly
        // through the callback still starts a new 2000 ms window.
        MemoryStore.getInstance().putValue("dialogTime", System.currentTimeMillis());
        // The flag is kept per ad, so adId 7 reads the key READ_TASK_DONT_TIP7. It defaults to
        // false, and PrefsHelper.init must have run first.
        boolean dontTip = PrefsHelper.getBoolean("READ_TASK_DONT_TIP" + adId, false);
        if (dontTip) {
            callback.onAction();
            return;
        }
        new ReadTaskDialog(activity).setAdId(adId).setContent(content).setOnBtnClickCall(callback).show();
    }

    public static void showRewardDialog(Activity activity, int rewardGold, String creditName) {
        RewardDialog dlg = new RewardDialog(activity);
        dlg.setGold(rewardGold);
        dlg.setCreditName(creditName);
        dlg.show();
    }
}
