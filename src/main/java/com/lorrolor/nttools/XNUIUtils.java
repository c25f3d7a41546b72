package com.lorrolor.nttools;

/** UI-side copy of the current site id. */
public class XNUIUtils {

    public static String siteid;

    public static int dip2px(android.content.Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
