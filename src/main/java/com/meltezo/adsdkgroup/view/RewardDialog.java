/*
 * Shows a transparent reward-credited dialog with the gold amount and, when a credit name is set,
 * that name with a plain coin icon. The dialog closes itself two seconds after show(). Callers set
 * the gold and the name before show(), since refreshView reads them only then.
 */
package com.meltezo.adsdkgroup.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.utils.StringUtils;
import com.meltezo.adsdkgroup.utils.Ui;

/**
 * 奖励到账提示Dialog
 **/
public class RewardDialog extends Dialog {

    private TextView vRewardType;
    private TextView vRewardCoinCount;
    private ImageView vRewardIcon;
    private TextView vRewardName;
    // 获得的金币
    private int gold;
    private String creditName;

    private Activity activity;
    private Handler handler;


    public RewardDialog(@NonNull Context context) {
        super(context, R.style.dialog_transparent);
        // The cast requires an Activity context, because the delayed dismissal checks whether that
        // activity is finishing or destroyed.
        activity = (Activity) context;
    }

    /**
     * This constructor ignores themeResId; as with the one-argument constructor, the context must
     * be an Activity because the delayed check in show() reads it.
     */
    public RewardDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.dialog_transparent);
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_reward__overlay);
        initView();
    }

    @Override
    public void show() {
        super.show();
        // The first super.show() triggers onCreate, which binds the views that refreshView then
        // fills.
        refreshView();
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Dismissal is skipped when the dialog is already closed or the activity is
                // finishing or destroyed; the handler reference is dropped either way.
                if (isShowing() && !activity.isFinishing() && !activity.isDestroyed()) {
                    dismiss();
                }
                handler = null;
            }
        }, 2000);
    }

    private void initView() {
        vRewardType = findViewById(R.id.reward_type);
        vRewardCoinCount = findViewById(R.id.reward_coin_count);
        vRewardIcon = findViewById(R.id.reward_icon);
        vRewardName = findViewById(R.id.reward_name);
    }

    private void refreshView() {

        vRewardType.setText("奖励已入账");
        vRewardCoinCount.setText(String.valueOf(gold));
        vRewardCoinCount.setShadowLayer(Ui.dpToPx(1), 0, Ui.dpToPx(1), Color.parseColor("#FF8A26"));

        setCanceledOnTouchOutside(false); //点外边不关

        // With no credit name, the layout's default icon and name visibility are kept.
        if (StringUtils.isNotEmpty(creditName)) {
            vRewardIcon.setImageResource(R.mipmap.sdk_reward_coin_no_text);
            vRewardName.setVisibility(View.VISIBLE);
            vRewardName.setText(creditName);
        }
    }

    /**
     * Returns this so a caller can chain setGold(...) with show().
     */
    public RewardDialog setGold(int gold) {
        this.gold = gold;
        return this;
    }

    public void setCreditName(String creditName) {
        this.creditName = creditName;
    }
}
