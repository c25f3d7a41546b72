/*
 * Hint-style pop-up that inflates a fixed hint layout into the content stub and binds it through
 * bindViews, like the other fixed styles. It also copies the config title into the hint title
 * view. The title step uses contentView, so it has to run after the stub has been inflated.
 */
package com.wj.yyrs.views.dialogfragment.busView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.base.helper.ViewUtils;
import com.android.base.util.StringUtil;
import com.wj.yyrs.R;
import com.wj.yyrs.views.dialogfragment.contract.PopContent;
import com.wj.yyrs.views.dialogfragment.contract.PopDelegate;
import com.wj.yyrs.views.dialogfragment.model.PopConfig;

/**
 * 提示风格弹框
 */
public class HintStyleView extends BasePopView {
    private View contentView;

    public HintStyleView(@NonNull PopContent content) {
        super(content);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable PopDelegate delegate) {
        View container = super.createView(inflater, parent, delegate);
        ViewStub noticeStyleStub = (ViewStub) ViewUtils.findView(container, R.id.vs_content);
        noticeStyleStub.setLayoutResource(R.layout.pop_hint_style);
        contentView = noticeStyleStub.inflate();
        contentView.setClickable(true);
        bindViews(delegate, contentView);
        // Must follow the inflate above, because bindHintTitle searches contentView for the title
        // view.
        bindHintTitle(delegate);
        return container;
    }

    /**
     * 绑定提示标题
     */
    private void bindHintTitle(@Nullable PopDelegate delegate) {
        // If the layout has no title_hint_pop view, the title is left untouched.
        TextView hint = (TextView) ViewUtils.findView(contentView, R.id.title_hint_pop);
        if (hint != null) {
            PopConfig config = delegate.getConfig();
            if (config != null) {
                // A missing or empty title keeps the text defined in the layout.
                if (StringUtil.isNotEmpty(config.getTitle())) {
                    hint.setText(config.getTitle());
                }
            }
        }
    }

    @Override
    protected View getContentView() {
        return contentView;
    }
}
