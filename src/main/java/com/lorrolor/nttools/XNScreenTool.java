package com.lorrolor.nttools;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

/** Screen density for the SDK's pages: the screen's width is laid out as 360 dp. */
public class XNScreenTool {

    private static final float DESIGN_WIDTH_DP = 360f;

    public static void setCustomDensity(Activity activity, Application application) {
        DisplayMetrics appMetrics = application.getResources().getDisplayMetrics();
        if (appMetrics.widthPixels <= 0 || appMetrics.density <= 0) {
            return;
        }
        float density = Math.min(appMetrics.widthPixels, appMetrics.heightPixels > 0
                ? appMetrics.heightPixels : appMetrics.widthPixels) / DESIGN_WIDTH_DP;
        float scaledDensity = density * (appMetrics.scaledDensity / appMetrics.density);
        DisplayMetrics activityMetrics = activity.getResources().getDisplayMetrics();
        activityMetrics.density = density;
        activityMetrics.scaledDensity = scaledDensity;
        activityMetrics.densityDpi = (int) (160 * density);
    }
}
