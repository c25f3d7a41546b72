package cn.lorrolor.utils.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrolor.nttools.XNUIUtils;

/**
 * The SDK's confirm dialog: optional title, a message, an OK and an optional cancel button.
 */
public class XNGeneralDialog extends Dialog {

    private TextView titleView;
    private CharSequence title;

    public XNGeneralDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Builds the content of {@code dialog}: OK calls listener.confirm(msg), cancel (shown only when
     * cancelText is not empty) calls listener.back(msg); both dismiss the dialog.
     */
    public Dialog builder(final XNGeneralDialog dialog, final String msg, String okText, String cancelText,
                          final OnCustomDialogListener listener) {
        Context ctx = getContext();
        int pad = dp(16);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(dp(280));
        root.setPadding(pad, pad, pad, dp(8));

        titleView = new TextView(ctx);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        root.addView(titleView);

        TextView message = new TextView(ctx);
        message.setText(msg);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        message.setTextColor(Color.parseColor("#444444"));
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, dp(12), 0, dp(12));
        root.addView(message);

        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        if (!TextUtils.isEmpty(cancelText)) {
            buttons.addView(button(cancelText, "#757575", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.back(msg);
                    }
                }
            }));
        }
        buttons.addView(button(okText, "#1E88E5", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.confirm(msg);
                }
            }
        }));
        root.addView(buttons);
        dialog.setContentView(root);
        return dialog;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    private TextView button(String text, String color, View.OnClickListener click) {
        TextView b = new TextView(getContext());
        b.setText(text);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        b.setTextColor(Color.parseColor(color));
        b.setGravity(Gravity.CENTER);
        b.setLayoutParams(new LinearLayout.LayoutParams(0, dp(44), 1));
        b.setOnClickListener(click);
        return b;
    }

    private int dp(int v) {
        return XNUIUtils.dip2px(getContext(), v);
    }

    public interface OnCustomDialogListener {
        void confirm(String msg);

        void back(String msg);
    }
}
