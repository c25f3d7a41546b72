/*
 * Pop-up style that fills the content stub with the delegate's own layout and hands it to
 * delegate.bindContent. Unlike the other styles it skips bindViews, so no close button, cancelable
 * visibility or subtitle height ratio is applied.
 */
package com.wj.yyrs.views.dialogfragment.busView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.base.helper.ViewUtils;
import com.wj.yyrs.R;
import com.wj.yyrs.views.dialogfragment.contract.PopContent;
import com.wj.yyrs.views.dialogfragment.contract.PopDelegate;

/**
 * 自定义风格弹框
 */
public class CustomStyleView extends BasePopView {
    private View contentView;

    public CustomStyleView(@NonNull PopContent content) {
        super(content);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable PopDelegate delegate) {
        View container = super.createView(inflater, parent, delegate);
        ViewStub noticeStyleStub = (ViewStub) ViewUtils.findView(container, R.id.vs_content);
        noticeStyleStub.setLayoutResource(delegate.getLayoutRes());
        contentView = noticeStyleStub.inflate();
        // Being clickable, the content consumes taps on it instead of letting them reach the outer
        // container's click listener.
        contentView.setClickable(true);
        delegate.bindContent(contentView);
        return container;
    }

    @Override
    protected View getContentView() {
        return contentView;
    }
}
