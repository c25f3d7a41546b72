package cn.lorrolor.utils.common;

import android.graphics.drawable.Drawable;

import cn.lorrolor.utils.base.GlobalUtilFactory;

/**
 * The chat window's pictures of the current theme.
 */
public class XNThemeManager {

    public static Drawable getDrawable(int resId) {
        return GlobalUtilFactory.appContext.getResources().getDrawable(resId, null);
    }

    /** The theme shown now (0 the default, n the n-th skin of assets/skin); saved ones are in SkinPreferencesUtils. */
    private static int theme;

    public void changeTheme(int theme) {
        XNThemeManager.theme = theme;
    }
}
