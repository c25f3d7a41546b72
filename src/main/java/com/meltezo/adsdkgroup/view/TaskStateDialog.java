package com.meltezo.adsdkgroup.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableStringBuilder;

import com.meltezo.adsdkgroup.utils.ActionCallback;

/**
 * A task's state (reward, too short, store detected): title, optional subtitle, text, icon and one
 * button; closing it otherwise runs onClose.
 */
public class TaskStateDialog {

    private final AlertDialog dialog;

    public TaskStateDialog(Activity activity, String title, CharSequence subtitle, String desc, int icon,
                           String button, final ActionCallback onButton, final ActionCallback onClose) {
        SpannableStringBuilder message = new SpannableStringBuilder();
        if (subtitle != null) {
            message.append(subtitle).append("\n");
        }
        if (desc != null) {
            message.append(desc);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(button, (d, which) -> {
                    if (onButton != null) onButton.onAction();
                })
                .setOnCancelListener(d -> {
                    if (onClose != null) onClose.onAction();
                });
        if (icon != 0) {
            builder.setIcon(icon);
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
