package com.meltezo.adsdkgroup.view;

import android.app.Activity;
import android.app.AlertDialog;

import com.meltezo.adsdkgroup.utils.ActionCallback;

/**
 * A question with two buttons.
 */
public class TwoButtonDialog {

    private final AlertDialog.Builder builder;
    private ActionCallback leftCall;
    private ActionCallback rightCall;

    public TwoButtonDialog(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    public TwoButtonDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public TwoButtonDialog setDes(String des) {
        builder.setMessage(des);
        return this;
    }

    public TwoButtonDialog setBtnLeftText(String text) {
        builder.setNegativeButton(text, (d, w) -> {
            if (leftCall != null) leftCall.onAction();
        });
        return this;
    }

    public TwoButtonDialog setBtnRightText(String text) {
        builder.setPositiveButton(text, (d, w) -> {
            if (rightCall != null) rightCall.onAction();
        });
        return this;
    }

    public TwoButtonDialog setCancelable2(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public TwoButtonDialog setOnLeftBtnClickCall(ActionCallback call) {
        this.leftCall = call;
        return this;
    }

    public TwoButtonDialog setOnRightBtnClickCall(ActionCallback call) {
        this.rightCall = call;
        return this;
    }

    public void show() {
        builder.show();
    }
}
