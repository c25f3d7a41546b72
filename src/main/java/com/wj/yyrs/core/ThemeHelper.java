package com.wj.yyrs.core;

import androidx.annotation.ColorRes;

import com.wj.yyrs.data.theme.DefaultColorProvider;
import com.wj.yyrs.theme.ColorProvider;

/** The app's theme colours, from a ColorProvider. */
public class ThemeHelper {

    private static final ThemeHelper instance = new ThemeHelper();

    private final ColorProvider provider = new DefaultColorProvider();

    public static ThemeHelper getInstance() {
        return instance;
    }

    @ColorRes
    public int getColorRes() {
        return provider.getAccentColor();
    }
}
