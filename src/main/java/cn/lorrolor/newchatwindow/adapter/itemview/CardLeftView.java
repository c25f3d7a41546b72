/*
 * Chat item view that inflates the left-side card message layout. Each of its three constructors
 * calls BaseView.onCreate right after super, so the view is built the same way whether it is
 * created in code or from XML.
 */
package cn.lorrolor.newchatwindow.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;

import com.lorrolor.xnchatui.R;

/**
 * 消息: 左侧卡片消息
 */
public class CardLeftView extends BaseView {

    public CardLeftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreate(context);
    }

    public CardLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public CardLeftView(Context context) {
        super(context);
        onCreate(context);
    }

    @Override
    protected int initLayout() {
        return R.layout.nt_chat_item_cardmsg_left;
    }

}
