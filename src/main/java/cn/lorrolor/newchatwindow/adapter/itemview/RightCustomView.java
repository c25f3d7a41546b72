/*
 * Item view tied to the nt_chatting_item_msg_custom_right layout, with a public helper that
 * inflates any other layout id on request. Three constructors call onCreate after the BaseView
 * constructor; the defStyleAttr one only calls super.
 */
package cn.lorrolor.newchatwindow.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import cn.lorrolor.newchatwindow.adapter.MsgTools;

import com.lorrolor.xnchatui.R;

/**
 * customize right message view
 */
public class RightCustomView extends BaseView {
    public RightCustomView(Context context) {
        super(context);
        onCreate(context);
    }

    public RightCustomView(Context context, MsgTools mMsgTools) {
        super(context, mMsgTools);
        onCreate(context);
    }

    public RightCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public RightCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int initLayout() {
        return R.layout.nt_chatting_item_msg_custom_right;
    }

    /**
     * inflates the given layout without a parent
     */
    public View initLayout(int resId) {
        // With a null root the returned view has no parent, and the root element's layout_
        // attributes are ignored. context here is the field inherited from BaseView.
        return LayoutInflater.from(context).inflate(resId, null);
    }
}
