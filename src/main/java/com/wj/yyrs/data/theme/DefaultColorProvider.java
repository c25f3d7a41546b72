/*
 * The default ColorProvider, which returns the app's colorAccent resource id.
 */
package com.wj.yyrs.data.theme;

import com.wj.yyrs.R;
import com.wj.yyrs.theme.ColorProvider;

public class DefaultColorProvider implements ColorProvider {
    @Override
    public int getAccentColor() {
        return R.color.colorAccent;
    }
}
