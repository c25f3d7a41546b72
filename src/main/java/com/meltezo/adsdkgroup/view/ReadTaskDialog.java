package com.meltezo.adsdkgroup.view;

import android.app.Activity;
import android.app.AlertDialog;

import com.meltezo.adsdkgroup.helper.PrefsHelper;
import com.meltezo.adsdkgroup.utils.ActionCallback;

/**
 * A read task's rules before it starts; "不再提示" stores READ_TASK_DONT_TIP&lt;adId&gt; so
 * DialogHelper skips it next time.
 */
public class ReadTaskDialog {

    private final Activity activity;
    private int adId;
    private String content;
    private ActionCallback btnClickCall;

    public ReadTaskDialog(Activity activity) {
        this.activity = activity;
    }

    public ReadTaskDialog setAdId(int adId) {
        this.adId = adId;
        return this;
    }

    public ReadTaskDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ReadTaskDialog setOnBtnClickCall(ActionCallback call) {
        this.btnClickCall = call;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(activity).setTitle("任务说明").setMessage(content)
                .setPositiveButton("去完成", (d, w) -> {
                    if (btnClickCall != null) btnClickCall.onAction();
                })
                .setNeutralButton("不再提示", (d, w) -> {
                    PrefsHelper.edit().putBoolean("READ_TASK_DONT_TIP" + adId, true).apply();
                    if (btnClickCall != null) btnClickCall.onAction();
                })
                .show();
    }
}
