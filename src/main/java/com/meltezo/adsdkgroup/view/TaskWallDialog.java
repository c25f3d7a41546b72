package com.meltezo.adsdkgroup.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableStringBuilder;

import com.meltezo.adsdkgroup.utils.ActionCallback;

/**
 * The task pages' notice: a title, subtitle and text with one button (STYLE_ONE_BUTTON) or two
 * (STYLE_TWO_BUTTON).
 */
public class TaskWallDialog {

    public static final int STYLE_ONE_BUTTON = 1;
    public static final int STYLE_TWO_BUTTON = 2;

    private final Activity activity;
    private int style = STYLE_ONE_BUTTON;
    private CharSequence title;
    private CharSequence subTitle;
    private CharSequence des;
    private String buttonStr = "确定";
    private String leftBtStr = "取消";
    private String rightBtStr = "确定";
    private ActionCallback clickCall;
    private ActionCallback leftClickCall;
    private ActionCallback rightClickCall;
    private ActionCallback closeCall;

    public TaskWallDialog(Activity activity) {
        this.activity = activity;
    }

    public TaskWallDialog setStyle(int style) {
        this.style = style;
        return this;
    }

    public TaskWallDialog setTitleStr(CharSequence title) {
        this.title = title;
        return this;
    }

    public TaskWallDialog setSubTitleStr(CharSequence subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public TaskWallDialog setDesStr(CharSequence des) {
        this.des = des;
        return this;
    }

    public TaskWallDialog setButtonStr(String buttonStr) {
        this.buttonStr = buttonStr;
        return this;
    }

    public void setLeftBtStr(String leftBtStr) {
        this.leftBtStr = leftBtStr;
    }

    public void setRightBtStr(String rightBtStr) {
        this.rightBtStr = rightBtStr;
    }

    public void setClickCall(ActionCallback clickCall) {
        this.clickCall = clickCall;
    }

    public void setLeftClickCall(ActionCallback leftClickCall) {
        this.leftClickCall = leftClickCall;
    }

    public void setRightClickCall(ActionCallback rightClickCall) {
        this.rightClickCall = rightClickCall;
    }

    public void setCloseCall(ActionCallback closeCall) {
        this.closeCall = closeCall;
    }

    private static void run(ActionCallback call) {
        if (call != null) call.onAction();
    }

    /** The calls are read when a button is pressed, so they may be set after show(). */
    public void show() {
        SpannableStringBuilder message = new SpannableStringBuilder();
        if (subTitle != null) message.append(subTitle).append("\n");
        if (des != null) message.append(des);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setOnCancelListener(d -> run(closeCall));
        if (style == STYLE_TWO_BUTTON) {
            builder.setNegativeButton(leftBtStr, (d, w) -> run(leftClickCall))
                    .setPositiveButton(rightBtStr, (d, w) -> run(rightClickCall));
        } else {
            builder.setPositiveButton(buttonStr, (d, w) -> run(clickCall));
        }
        builder.show();
    }
}
