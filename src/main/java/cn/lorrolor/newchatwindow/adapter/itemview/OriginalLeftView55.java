/*
 * Left item view locked to nt_chatting_item_orginal_lefthyper_55, which is also OriginalLeftView's
 * layout for xn_cmtid 55. Every constructor calls onCreate once the matching BaseView constructor
 * is done.
 */
package cn.lorrolor.newchatwindow.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;

import com.lorrolor.xnchatui.R;

/**
 * 留言时的供视消息
 */
public class OriginalLeftView55 extends BaseView {
    public OriginalLeftView55(Context context) {
        super(context);
        onCreate(context);
    }

    public OriginalLeftView55(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public OriginalLeftView55(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreate(context);
    }

    @Override
    protected int initLayout() {
        return R.layout.nt_chatting_item_orginal_lefthyper_55;
    }
}
