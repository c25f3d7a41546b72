/*
 * Chat item view that inflates the left-side picture-and-text message layout. All four
 * constructors call BaseView.onCreate after super, so the row is inflated and tagged whichever
 * constructor is used.
 */
package cn.lorrolor.newchatwindow.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;

import cn.lorrolor.newchatwindow.adapter.MsgTools;

import com.lorrolor.xnchatui.R;

/**
 * 消息：用户图文
 */
public class LeftPicTextView extends BaseView {

    public LeftPicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreate(context);
    }

    public LeftPicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public LeftPicTextView(Context context) {
        super(context);
        onCreate(context);
    }

    /**
     * Stores msgTools in BaseView first, then inflates through onCreate like the other
     * constructors.
     */
    public LeftPicTextView(Context context, MsgTools msgTools) {
        super(context,msgTools);
        onCreate(context);
    }

    @Override
    protected int initLayout() {
        return R.layout.nt_chatting_item_msg_pic_text_left;
    }

}
