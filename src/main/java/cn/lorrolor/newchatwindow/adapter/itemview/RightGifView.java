/*
 * Chat item view whose initLayout hands BaseView the nt_chatting_item_msg_gif_right layout. All
 * four constructors run the matching BaseView constructor to completion and then call onCreate
 * with the same context.
 */
package cn.lorrolor.newchatwindow.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;

import cn.lorrolor.newchatwindow.adapter.MsgTools;

import com.lorrolor.xnchatui.R;

/**
 * right gif message
 */
public class RightGifView extends BaseView{

    public RightGifView(Context context) {
        super(context);
        onCreate(context);
    }

    /**
     * This variant also passes a MsgTools instance to BaseView; the others pass only context or
     * attributes.
     */
    public RightGifView(Context context, MsgTools mMsgTools) {
        super(context, mMsgTools);
        onCreate(context);
    }

    public RightGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public RightGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreate(context);
    }

    @Override
    protected int initLayout() {
        return R.layout.nt_chatting_item_msg_gif_right;
    }
}
