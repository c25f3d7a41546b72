/*
 * A right-side voice message item built on BaseView. Each constructor hands its arguments to the
 * matching BaseView constructor and then calls onCreate, so that call always follows base
 * construction.
 */
package cn.lorrolor.newchatwindow.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;

import cn.lorrolor.newchatwindow.adapter.MsgTools;

import com.lorrolor.xnchatui.R;

/**
 * 右边语音
 */

public class RightVoiceView extends BaseView {
    public RightVoiceView(Context context) {
        super(context);
        onCreate(context);
    }

    public RightVoiceView(Context context, MsgTools msgTools) {
        super(context, msgTools);
        onCreate(context);
    }

    public RightVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public RightVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreate(context);
    }

    /**
     * Overrides the BaseView hook to supply the right-side voice item layout resource id.
     */
    @Override
    protected int initLayout() {
        return R.layout.nt_chatting_item_msg_voice_right;
    }
}
