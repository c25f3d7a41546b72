package cn.lorrolor.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The picture-and-text block of a row; the copy menu is attached to it as a whole.
 */
public class XNLongClickLinearLayout extends LinearLayout {

    public XNLongClickLinearLayout(Context context) {
        super(context);
    }

    public XNLongClickLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
