package cn.lorrolor.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** A one-row list that scrolls sideways (CameraSelectView's photo strip). */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
