package com.android.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that shows its compound drawables (set in the layout) beside the text. */
public class DrawableTextView extends TextView {

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
