package cn.lorrolor.utils.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The SDK's message dialog: text, a confirm button and an optional cancel button. */
public class XNGeneralDialog extends Dialog {

    public interface OnCustomDialogListener {
        void confirm(String result);

        void back(String from);
    }

    public XNGeneralDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public Dialog builder(final XNGeneralDialog dialog, String msg, String ok, String cancel,
                          final OnCustomDialogListener listener) {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(context);
        text.setText(msg);
        root.addView(text);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        if (cancel != null) {
            Button no = new Button(context);
            no.setText(cancel);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) listener.back("cancel");
                }
            });
            buttons.addView(no);
        }
        Button yes = new Button(context);
        yes.setText(ok);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) listener.confirm("confirm");
            }
        });
        buttons.addView(yes);
        root.addView(buttons);
        dialog.setContentView(root);
        return dialog;
    }
}
