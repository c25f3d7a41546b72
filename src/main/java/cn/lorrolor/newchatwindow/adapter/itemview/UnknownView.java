/*
 * An item for messages of an unknown kind, built on BaseView. Each constructor hands its arguments
 * to the matching BaseView constructor and then calls onCreate, so that call always follows base
 * construction.
 */
package cn.lorrolor.newchatwindow.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;

import cn.lorrolor.newchatwindow.adapter.MsgTools;

import com.lorrolor.xnchatui.R;

/**
 * 未知信息
 */

public class UnknownView extends BaseView {
    public UnknownView(Context context) {
        super(context);
        onCreate(context);
    }

    public UnknownView(Context context, MsgTools msgTools) {
        super(context, msgTools);
        onCreate(context);
    }

    public UnknownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public UnknownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreate(context);
    }

    /**
     * Overrides the BaseView hook to supply the unknown-message item layout resource id.
     */
    @Override
    protected int initLayout() {
        return R.layout.nt_chatting_item_msg_unknown;
    }
}
