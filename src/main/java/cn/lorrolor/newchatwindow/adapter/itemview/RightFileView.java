/*
 * Chat item view that gives BaseView the nt_chatting_item_msg_right_file layout id through
 * initLayout. Each constructor calls onCreate only after the matching BaseView constructor has
 * returned, so superclass state is ready first.
 */
package cn.lorrolor.newchatwindow.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;

import cn.lorrolor.newchatwindow.adapter.MsgTools;

import com.lorrolor.xnchatui.R;

/**
 * right file message view
 */
public class RightFileView extends BaseView {

    public RightFileView(Context context) {
        super(context);
        onCreate(context);
    }

    /**
     * This is the only form that forwards a MsgTools instance to BaseView together with the
     * context.
     */
    public RightFileView(Context context, MsgTools mMsgTools) {
        super(context, mMsgTools);
        onCreate(context);
    }

    public RightFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public RightFileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreate(context);
    }

    @Override
    protected int initLayout() {
        return R.layout.nt_chatting_item_msg_right_file;
    }
}
