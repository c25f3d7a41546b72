/*
 * Account cancellation screen: initViews binds the layout's views, builds highlighted text for the
 * content view, and wires the back button, the action button and the explanation row. The checkbox
 * state links the row and the button: the row flips it, and logout goes ahead only when it is
 * checked. Going ahead shows a confirmation dialog whose callback calls the cancel-user API. On
 * success, the app session is logged out, the stored account is cleared and the splash screen is
 * started.
 */
package com.wj.yyrs.about_cocos.pager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.base.callback.SimpleCallback;
import com.android.base.helper.SpanBuilder;
import com.android.base.helper.ToastUtil;
import com.android.base.net.exception.ApiException;
import com.wj.yyrs.R;
import com.wj.yyrs.about_cocos.base.BaseActivity;
import com.wj.yyrs.about_cocos.dialog.PopupDialogs;
import com.wj.yyrs.about_cocos.view.ActionBarView;
import com.wj.yyrs.share.analytics.TrackEvents;
import com.wj.yyrs.application.App;
import com.wj.yyrs.remote.api.UserApi;
import com.wj.yyrs.remote.request.ApiCallback;
import com.wj.yyrs.utils.AccountUtils;

/**
 * 注销页面
 */
public class ZhuxiaoActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ZhuxiaoActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhuxiao;
    }

    @Override
    protected void initViews() {
        ActionBarView actionBarView = (ActionBarView) findView(R.id.action_bar);
        TextView tvContent = (TextView) findView(R.id.tv_content);
        View tvBt = findView(R.id.tv_bt);
        CheckBox cbRead = (CheckBox) findView(R.id.check_box);

        actionBarView.setTitle("")
                .setOnBackClickListener(this::closePage);


        String content = "";
        String content1 = "";
        String content2 = "";
        String content3 = "";
        int color = Color.parseColor("#FF3D06");
        // highlight three fixed-length keywords inside the content text
        int startPos = content.indexOf(content1);
        // Span ends use fixed lengths of 8 and 4 rather than the keywords' own lengths, so a
        // keyword found at index 10 is styled over 10 to 18; this assumes each keyword occurs in
        // the content.
        int endPos = startPos + 8;
        int startPos2 = content.indexOf(content2);
        int endPos2 = startPos2 + 4;
        int startPos3 = content.indexOf(content3);
        int endPos3 = startPos3 + 4;
        CharSequence spannable = SpanBuilder.of(content)
                .color(color, startPos, endPos).size(16, startPos, endPos)
                .color(color, startPos2, endPos2).size(16, startPos2, endPos2)
                .color(color, startPos3, endPos3).size(16, startPos3, endPos3)
                .build();
        tvContent.setText(spannable);

        tvBt.setOnClickListener(v -> logout(cbRead,v));


        // Tapping anywhere on the explanation row toggles the same checkbox that gates logout, so
        // the user need not hit the small box itself.
        findView(R.id.ll_shuoming).setOnClickListener(v -> {
            toggleCheck(cbRead,v);
        });

    }

    private void closePage(View v) {
        finish();
    }

    private static void toggleCheck(CheckBox cbRead, View v) {
        cbRead.setChecked(!cbRead.isChecked());
    }

    private void logout(CheckBox cbRead, View v) {
        // When the box is unchecked, neither the dialog nor the request is started; only a toast
        // is shown.
        if (cbRead.isChecked()) {
            PopupDialogs.showCloseAccount(this, new SimpleCallback() {
                @Override
                public void back() {
                    UserApi.getInstance().cancelUser()
                            .subscribe(new ApiCallback(ZhuxiaoActivity.this.disposable) {

                                @Override
                                public void onSuccess(Object data) {
                                    // The session is cleared locally only after the server
                                    // confirms the cancellation.
                                    App.logout();
                                    AccountUtils.clearAccount();
                                    SplashActivity.start(ZhuxiaoActivity.this);
                                }

                                @Override
                                public void onFailure(ApiException error) {
                                    // A failed request changes no local state, so the user stays
                                    // logged in on this page.
                                    super.onFailure(error);
                                }
                            });

                    // This event fires once the dialog is confirmed, whatever the API result turns
                    // out to be.
                    TrackEvents.trackClick("","");
                }
            });
            // This event fires when the confirmation dialog is shown, before the user answers it.
            TrackEvents.trackClick("","");
        } else {
            ToastUtil.show("");
        }
    }

}
