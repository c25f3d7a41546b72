/*
 * Conversation-style pop-up that fills the content stub with a fixed dialogue layout. It then runs
 * bindViews on it, which inserts the delegate's layout into its constraintLayout, wires the close
 * button and applies config-based visibility and height.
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
 * 谈话式弹框
 */
public class DialogueStyleView extends BasePopView {
    private View contentView;

    public DialogueStyleView(@NonNull PopContent content) {
        super(content);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable PopDelegate delegate) {
        View container = super.createView(inflater, parent, delegate);
        ViewStub noticeStyleStub = (ViewStub) ViewUtils.findView(container, R.id.vs_content);
        noticeStyleStub.setLayoutResource(R.layout.pop_dialogue_style);
        contentView = noticeStyleStub.inflate();
        contentView.setClickable(true);
        // The constraintLayout and close ids are looked up inside the inflated dialogue layout, so
        // that layout must provide them.
        bindViews(delegate, contentView);
        return container;
    }

    @Override
    protected View getContentView() {
        return contentView;
    }
}
