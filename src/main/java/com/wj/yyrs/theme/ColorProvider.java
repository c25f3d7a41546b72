package com.wj.yyrs.theme;

import androidx.annotation.ColorRes;

/** The theme's accent colour. */
public interface ColorProvider {
    @ColorRes
    int getAccentColor();
}
