package com.wj.yyrs.about_cocos.pager;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.wj.yyrs.R;
import com.wj.yyrs.about_cocos.base.BaseActivity;
import com.wj.yyrs.about_cocos.dialog.PopupDialogs;

/** Debug page (from the easter egg): shows the test popup below its button. */
public class PopTestActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PopTestActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pop_test;
    }

    @Override
    protected void initViews() {
        View button = findView(R.id.pop_test_show);
        button.setOnClickListener(v -> PopupDialogs.showTestPopup(this, v));
    }
}
