package com.meltezo.adsdkgroup.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.meltezo.adsdkgroup.AdSdkManager;

public class Ui {

    /**
     * 将指定的控件隐藏
     */
    public static <V extends View> V hide(final V removedView) {
        if (removedView != null)
            removedView.setVisibility(View.GONE);
        return removedView;
    }

    /**
     * 将指定的控件显示出来
     */
    public static <V extends View> V show(final V showView) {
        if (showView != null)
            showView.setVisibility(View.VISIBLE);
        return showView;
    }


    public static void hide(View... views) {
        if (views != null)
            for (View v : views) {
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
    }

    public static void show(View... views) {
        if (views != null)
            for (View v : views) {
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                }
            }

    }

    public static int dpToPx(final int dp) {
        if (AdSdkManager.getInstance().getContext() == null)
            return dp;
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                AdSdkManager.getInstance().getContext().getResources().getDisplayMetrics());
    }

    public static int dpToPx(Activity context, final int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static float density = Ui.getDisplayMetrics().density;
    public static float densityDpi = Ui.getDisplayMetrics().densityDpi;
    public static int screenHeight = getScreenHeight();
    public static int screenWidth = getScreenWidth();

    public static DisplayMetrics getDisplayMetrics() {
        return getDisplayMetrics(AdSdkManager.getInstance().getContext());
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        return dm;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(AdSdkManager.getInstance().getContext());
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(AdSdkManager.getInstance().getContext());
    }

    public static void shake(View view) {
        ShakeAnimation anim = new ShakeAnimation(5, 15);
        anim.setDuration(800);
        view.startAnimation(anim);
    }

    static class ShakeAnimation extends Animation {
        private int amplitude = 5;
        private int cycles = 5;

        public ShakeAnimation(int amplitude, int cycles) {
            this.amplitude = amplitude;
            this.cycles = cycles;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            int startX = (int) (Math.sin(interpolatedTime * Math.PI * amplitude) * cycles);
            transformation.getMatrix().setTranslate(startX, 0);
        }
    }

}
