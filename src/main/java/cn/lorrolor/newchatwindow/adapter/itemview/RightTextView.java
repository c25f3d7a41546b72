/*
 * Chat item view whose initLayout supplies the nt_chatting_item_msg_text_right layout. Each
 * constructor runs the corresponding BaseView constructor and then calls onCreate, so the
 * superclass is fully built before onCreate starts.
 */
package cn.lorrolor.newchatwindow.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;

import cn.lorrolor.newchatwindow.adapter.MsgTools;

import com.lorrolor.xnchatui.R;

/**
 * right message text view
 */
public class RightTextView extends BaseView {
    public RightTextView(Context context) {
        super(context);
        onCreate(context);
    }

    /**
     * This is the only constructor that hands a MsgTools instance to BaseView.
     */
    public RightTextView(Context context, MsgTools mMsgTools) {
        super(context, mMsgTools);
        onCreate(context);
    }

    public RightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public RightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreate(context);
    }

    @Override
    protected int initLayout() {
        return R.layout.nt_chatting_item_msg_text_right;
    }
}
