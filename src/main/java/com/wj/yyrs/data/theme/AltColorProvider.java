/*
 * A ColorProvider that returns the app's colorAccent resource id, the same one
 * DefaultColorProvider returns.
 */
package com.wj.yyrs.data.theme;

import com.wj.yyrs.R;
import com.wj.yyrs.theme.ColorProvider;

public class AltColorProvider implements ColorProvider {
    @Override
    public int getAccentColor() {
        return R.color.colorAccent;
    }
}
