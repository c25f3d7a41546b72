package com.wj.yyrs.about_cocos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base.helper.ViewUtils;
import com.wj.yyrs.R;

/** The pages' title bar: a back button and a centred title. */
public class ActionBarView extends LinearLayout {

    private final ImageView backView;
    private final TextView titleView;

    public ActionBarView(Context context) {
        this(context, null);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.pages_bar);
        int size = ViewUtils.dpToPx(48);
        backView = new ImageView(context);
        backView.setImageResource(R.mipmap.ic_back);
        backView.setContentDescription(context.getString(R.string.base_back));
        backView.setPadding(size / 4, size / 4, size / 4, size / 4);
        addView(backView, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(17);
        titleView.setTextColor(getResources().getColor(R.color.pages_text));
        titleView.setPadding(0, 0, size, 0);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public ActionBarView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public ActionBarView setOnBackClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
        return this;
    }
}
