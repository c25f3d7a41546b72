/*
 * Pop-up content that wraps another PopContent and adds a style layer on top of it. The wrapped
 * content builds the outer container and plays its own animations. A subclass inflates its inner
 * view into that container and returns it from getContentView, which the animation methods then
 * use. On enter, the wrapped content animates first and the inner view after it. On exit, the
 * inner view animates out, and only when it ends does the wrapped content get its own exit call,
 * so the listener fires after both layers. bindViews wires a close button, its visibility and an
 * optional width-to-height ratio from the delegate's config.
 */
package com.wj.yyrs.views.dialogfragment.busView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.base.helper.ViewUtils;
import com.android.base.util.StringUtil;
import com.wj.yyrs.R;
import com.wj.yyrs.views.dialogfragment.contract.AnimEndListener;
import com.wj.yyrs.views.dialogfragment.contract.PopContent;
import com.wj.yyrs.views.dialogfragment.contract.PopDelegate;
import com.wj.yyrs.views.dialogfragment.model.PopConfig;

/**
 * BasePopView
 */
public abstract class BasePopView implements PopContent {
    /**
     * The wrapped content that owns the outer container; every PopContent call is forwarded to it.
     */
    PopContent content;

    /**
     * 获取内容视图
     *
     * @return view
     */
    protected abstract View getContentView();

    public BasePopView(@NonNull PopContent content) {
        this.content = content;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable PopDelegate delegate) {
        // Subclasses call this first and then look up their stub inside the container it returns.
        return content.createView(inflater, parent, delegate);
    }

    @Override
    public void playEnterAnim(Context context, int resId, boolean animated) {
        // The wrapped content always gets the call, whatever the value of animated. The inner view
        // is only made visible and animated when animated is true and getContentView returns a
        // view.
        content.playEnterAnim(context, resId, animated);
        if (animated && getContentView() != null) {
            getContentView().setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(context, resId);
            getContentView().startAnimation(anim);
        }
    }

    @Override
    public void playExitAnim(final Context context, final int resId, final boolean animated, @NonNull final AnimEndListener listener) {
        // When not animated, or when there is no inner view, the exit goes straight to the wrapped
        // content without delay.
        if (animated && getContentView() != null) {
            Animation anim = AnimationUtils.loadAnimation(context, resId);
            getContentView().startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getContentView().setVisibility(View.GONE);
                    // Forwarding only after the inner animation ends chains the two exits; the
                    // wrapped content, not this class, calls the listener.
                    content.playExitAnim(context, resId, animated, listener);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            content.playExitAnim(context, resId, animated, listener);
        }
    }

    /**
     * 绑定子View和事件
     */
    protected void bindViews(@Nullable final PopDelegate delegate, @NonNull View container) {
        // The delegate's layout is inflated into this constraintLayout by bindContent, so the
        // container must hold that id.
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewUtils.findView(container, R.id.constraintLayout);
        bindContent(delegate, constraintLayout);
        ImageView close = (ImageView) ViewUtils.findView(container, R.id.close);
        if (close != null) {
            close.setOnClickListener(v -> onCloseClick(delegate, v));
        }
        // With no config, the close button keeps the visibility set in its layout and no height
        // change is made.
        PopConfig config = delegate.getConfig();
        if (config != null) {
            if (StringUtil.isNotEmpty(config.getSubtitle())) {
                // Posted so that it runs after layout, when getWidth returns the measured width
                // instead of 0.
                constraintLayout.post(() -> adjustHeight(constraintLayout, config));
            }

            boolean cancelable = config.getCancelable();
            if (close != null) {
                // A config that is not cancelable hides the close button, so no close click is
                // possible.
                close.setVisibility(cancelable ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 关闭按钮点击
     */
    private static void onCloseClick(PopDelegate delegate, View view) {
        delegate.onClose();
    }

    /**
     * 修改布局的高度
     */
    private static void adjustHeight(ConstraintLayout constraintLayout, PopConfig config) {
        try {
            ViewGroup.LayoutParams lp = constraintLayout.getLayoutParams();
            // Subtitle is read as an "w:h" ratio; for example, with "3:4" and a width of 300 the
            // height becomes 300 * 4 / 3 = 400. A ratio that doesn't parse, lacks a part or has a 0
            // width term leaves the height as it is.
            String[] values = config.getSubtitle().split(":");
            int width = constraintLayout.getWidth();
            int h1 = Integer.parseInt(values[1]);
            int w2 = Integer.parseInt(values[0]);
            // Integer division truncates; for example, width 301 with "3:4" gives 1204 / 3 = 401.
            int newHeight = width * h1 / w2;
            lp.height = newHeight;
            // Setting lp.height alone does not remeasure the view; requestLayout applies the new
            // height.
            constraintLayout.requestLayout();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the delegate's layout into container and passes the new child to the delegate to
     * bind.
     */
    protected void bindContent(@Nullable PopDelegate delegate, @NonNull ViewGroup container) {
        View child = ViewUtils.inflate(delegate.getLayoutRes(), container);
        delegate.bindContent(child);
    }

}
