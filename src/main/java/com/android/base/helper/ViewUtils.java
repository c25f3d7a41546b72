package com.android.base.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.android.base.application.BaseApp;

public class ViewUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return parent == null ? null : (T) parent.findViewById(id);
    }

    public static void show(View... views) {
        for (View v : views) if (v != null) v.setVisibility(View.VISIBLE);
    }

    public static void hide(View... views) {
        for (View v : views) if (v != null) v.setVisibility(View.GONE);
    }

    public static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                BaseApp.instance().getResources().getDisplayMetrics()));
    }

    public static int px2dp(int px) {
        return Math.round(px / BaseApp.instance().getResources().getDisplayMetrics().density);
    }

    /** Inflates the layout; with a parent the new view is added to it. Returns the new view. */
    public static View inflate(int layoutRes, ViewGroup parent) {
        View view = LayoutInflater.from(parent == null ? BaseApp.instance() : parent.getContext())
                .inflate(layoutRes, parent, false);
        if (parent != null) parent.addView(view);
        return view;
    }

    public static int getScreenWidth() {
        return BaseApp.instance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return BaseApp.instance().getResources().getDisplayMetrics().heightPixels;
    }

    public static void clearAnimation(View view) {
        if (view != null) view.clearAnimation();
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) return;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Widens the view's touch area by 10dp on every side, through its parent. */
    public static void expandTouchArea(final View view) {
        if (view == null || !(view.getParent() instanceof View)) return;
        final View parent = (View) view.getParent();
        final int extra = dpToPx(10);
        parent.post(() -> {
            Rect rect = new Rect();
            view.getHitRect(rect);
            rect.inset(-extra, -extra);
            parent.setTouchDelegate(new TouchDelegate(rect, view));
        });
    }
}
