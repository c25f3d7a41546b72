/*
 * Innermost pop-up content that inflates the base dialog layout and can set a background resource
 * on its pop_root view. A click on the container closes the pop-up only if the delegate allows
 * cancelling. Its enter and exit animations always use fixed fade resources and ignore the resId
 * and animated arguments. The exit listener fires when its fade-out ends, which closes the chain
 * that BasePopView subclasses forward into.
 */
package com.wj.yyrs.views.dialogfragment.busView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.base.helper.ViewUtils;
import com.wj.yyrs.R;
import com.wj.yyrs.views.dialogfragment.contract.AnimEndListener;
import com.wj.yyrs.views.dialogfragment.contract.PopContent;
import com.wj.yyrs.views.dialogfragment.contract.PopDelegate;

/**
 * PopBackgroundView
 */
public class PopBackgroundView implements PopContent {
    /**
     * Set in createView; the animation methods do nothing while it is still null.
     */
    private ViewGroup backgroundView;

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @NonNull PopDelegate delegate) {
        View container = inflater.inflate(R.layout.base_dialog_fragment, parent, false);
        backgroundView = (ViewGroup) ViewUtils.findView(container, R.id.pop_root);
        // set background color
        int resId = delegate.getBackgroundColorRes();
        // Zero means no resource, so the layout's own background is kept.
        if (resId > 0) {
            backgroundView.setBackgroundResource(resId);
        }
        // Taps on clickable inner views are consumed there, so this runs only for taps that reach
        // the container itself.
        container.setOnClickListener(v -> onBackgroundClick(delegate, v));
        return container;
    }

    /**
     * 取消框
     */
    private static void onBackgroundClick(PopDelegate delegate, View view) {
        if (delegate.isCancelable()) {
            delegate.onClose();
        }
    }

    @Override
    public void playEnterAnim(Context context, int resId, boolean animated) {
        if (backgroundView != null) {
            if (backgroundView.getVisibility() == View.GONE) {
                backgroundView.setVisibility(View.VISIBLE);
            }
            // The resId passed in is ignored; this fixed animation always plays.
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_in_pop_bg);
            backgroundView.startAnimation(anim);
        }
    }

    @Override
    public void playExitAnim(Context context, int resId, boolean animated, @NonNull AnimEndListener listener) {
        if (backgroundView != null) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_out_pop_bg);
            backgroundView.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The background is hidden before the listener runs, so it stays gone once the
                    // exit animation completes.
                    backgroundView.setVisibility(View.GONE);
                    listener.animEnd();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }
}
