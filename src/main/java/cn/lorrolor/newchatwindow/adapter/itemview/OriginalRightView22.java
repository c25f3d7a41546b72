/*
 * Right item view bound to nt_chatting_item_orginal_righthyper_22, the layout OriginalRightView
 * also picks when xn_cmtid is 22. Each of the three constructors finishes the BaseView constructor
 * before calling onCreate.
 */
package cn.lorrolor.newchatwindow.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;

import com.lorrolor.xnchatui.R;

/**
 * 转到客服组
 */
public class OriginalRightView22 extends BaseView {
    public OriginalRightView22(Context context) {
        super(context);
        onCreate(context);
    }

    public OriginalRightView22(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public OriginalRightView22(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreate(context);
    }

    @Override
    protected int initLayout() {
        return R.layout.nt_chatting_item_orginal_righthyper_22;
    }
}
