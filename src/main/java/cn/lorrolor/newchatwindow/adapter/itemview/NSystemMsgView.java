/*
 * Chat list item view backed by the nt_chatting_item_msg_system layout. Each constructor passes
 * its arguments to the matching BaseView constructor, then calls onCreate with the same context,
 * so the superclass state exists before onCreate runs.
 */
package cn.lorrolor.newchatwindow.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;

import cn.lorrolor.newchatwindow.adapter.MsgTools;

import com.lorrolor.xnchatui.R;

public class NSystemMsgView extends BaseView {
    public NSystemMsgView(Context context) {
        super(context);
        onCreate(context);
    }

    /**
     * This is the only constructor here that passes a MsgTools instance up to BaseView.
     */
    public NSystemMsgView(Context context, MsgTools mMsgTools) {
        super(context, mMsgTools);
        onCreate(context);
    }

    public NSystemMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public NSystemMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreate(context);
    }

    @Override
    protected int initLayout() {
        // The id is constant, so no per-message choice is made in this class.
        return R.layout.nt_chatting_item_msg_system;
    }
}
