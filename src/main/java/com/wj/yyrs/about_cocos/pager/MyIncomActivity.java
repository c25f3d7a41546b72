package com.wj.yyrs.about_cocos.pager;

import android.content.Context;
import android.content.Intent;

import com.android.base.controller.BaseActivity;
import com.android.base.controller.BaseFragment;
import com.wj.yyrs.controller.page.BonusListPage;

/**
 * My income: the page stack that shows the income lists (today's dividends first); it also hosts
 * the other list pages (energy records, news) given by name.
 */
public class MyIncomActivity extends BaseActivity {

    public static final String EXTRA_PAGE = "page";

    public static void start(Context context) {
        start(context, BonusListPage.class);
    }

    public static void start(Context context, Class<? extends BaseFragment> page) {
        context.startActivity(new Intent(context, MyIncomActivity.class).putExtra(EXTRA_PAGE, page.getName()));
    }

    @Override
    public void onInit() {
        String page = getIntent().getStringExtra(EXTRA_PAGE);
        pageController.switchTo(page == null ? BonusListPage.class.getName() : page);
    }
}
