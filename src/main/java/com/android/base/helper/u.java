package com.android.base.helper;

import android.view.View;

/** View helper under its obfuscated name; see ViewUtils. b shows a view. */
public class u {
    public static void b(View view) {
        ViewUtils.show(view);
    }
}
