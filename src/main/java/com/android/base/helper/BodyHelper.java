package com.android.base.helper;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows a loading indicator over a page body (a ViewGroup gets a centred ProgressBar on top of
 * its content) and takes it away again.
 */
public class BodyHelper {

    protected View body;
    protected ProgressBar progress;

    protected BodyHelper(View body) {
        this.body = body;
    }

    public static BodyHelper create(View body) {
        return new LoadingHelper(body);
    }

    public static BodyHelper createForBrowser(View body) {
        return new LoadingHelper(body);
    }

    public static LoadingHelper of(View body) {
        return new LoadingHelper(body);
    }

    public void showLoading() {
        if (progress == null && body instanceof ViewGroup) {
            progress = new ProgressBar(body.getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            ((ViewGroup) body).addView(progress, lp);
        }
        ViewUtils.show(progress);
    }

    public void hideLoading() {
        ViewUtils.hide(progress);
    }

    public void showContent() {
        hideLoading();
        ViewUtils.show(body);
    }


    public void release() {
        if (progress != null && progress.getParent() instanceof ViewGroup) {
            ((ViewGroup) progress.getParent()).removeView(progress);
        }
        progress = null;
        body = null;
    }

    /** The body helper with a loading indicator. */
    public static class LoadingHelper extends BodyHelper {
        LoadingHelper(View body) {
            super(body);
        }
    }
}
