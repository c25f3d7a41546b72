package com.wj.yyrs.views.dialogfragment.contract;

import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;

import com.wj.yyrs.views.dialogfragment.model.PopConfig;

/**
 * PopDelegate
 */
public interface PopDelegate {

    /**
     * 点击的关闭按钮
     */
    void onClose();

    /**
     * 是否可以点击关闭
     *
     * @return true-可以
     */
    boolean isCancelable();

    /**
     * 获取默认样式
     *
     * @return 配置
     */
    PopConfig getConfig();

    /**
     * 布局
     *
     * @return 布局资源ID
     */
    @LayoutRes
    int getLayoutRes();

    /**
     * 背景色
     */
    @ColorRes
    int getBackgroundColorRes();

    /**
     * 内容绑定
     */
    void bindContent(View view);
}
