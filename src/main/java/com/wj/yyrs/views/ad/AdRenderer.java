package com.wj.yyrs.views.ad;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * The shine over a rendered ad in a popup: attach adds a light band to the ad's view, start sweeps
 * it across the ad again and again.
 */
public class AdRenderer {

    private View shine;

    public void attach(ViewGroup target) {
        shine = new View(target.getContext());
        shine.setBackgroundColor(Color.argb(90, 255, 255, 255));
        target.addView(shine, new FrameLayout.LayoutParams(target.getResources().getDisplayMetrics().widthPixels / 8,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void start() {
        if (shine == null) return;
        TranslateAnimation sweep = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.2f, Animation.RELATIVE_TO_PARENT, 1.2f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        sweep.setDuration(1500);
        sweep.setStartOffset(500);
        sweep.setRepeatCount(Animation.INFINITE);
        shine.startAnimation(sweep);
    }
}
