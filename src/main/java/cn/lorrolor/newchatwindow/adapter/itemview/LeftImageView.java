/*
 * Chat item view that inflates the left-side image message layout. Each of the four constructors
 * calls BaseView.onCreate right after super, so the layout and tag are set on every path.
 */
package cn.lorrolor.newchatwindow.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;

import cn.lorrolor.newchatwindow.adapter.MsgTools;

import com.lorrolor.xnchatui.R;

/**
 * 消息：用户图片
 */
public class LeftImageView extends BaseView {

    public LeftImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreate(context);
    }

    public LeftImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public LeftImageView(Context context) {
        super(context);
        onCreate(context);
    }

    /**
     * Stores msgTools through BaseView's package-private constructor before onCreate inflates the
     * layout.
     */
    public LeftImageView(Context context , MsgTools msgTools) {
        super(context,msgTools);
        onCreate(context);
    }

    @Override
    protected int initLayout() {
        return R.layout.nt_chatting_item_msg_image_left;
    }

}
