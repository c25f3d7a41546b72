package com.meltezo.adsdkgroup.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The read progress bar's text, with compound drawables.
 */
public class SDKDrawableTextView extends AppCompatTextView {

    public SDKDrawableTextView(Context context) {
        super(context);
    }

    public SDKDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
