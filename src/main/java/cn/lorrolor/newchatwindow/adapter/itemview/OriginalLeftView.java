/*
 * Chooses a left-side layout for a chat message from its xn_cmtid. The NMsg constructor copies the
 * value into viewType ahead of onCreate, and initLayout maps 11, 22, 33, 44 and 55 to their
 * suffixed lefthyper layouts.
 */
package cn.lorrolor.newchatwindow.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;

import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

/**
 * 转接消息
 */
public class OriginalLeftView extends BaseView {
    private int viewType;

    /**
     * xn_cmtid is read before onCreate so that initLayout sees the real value; item must not be
     * null.
     */
    public OriginalLeftView(Context context, NMsg item) {
        super(context);
        viewType = item.xn_cmtid;
        onCreate(context);
    }

    public OriginalLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public OriginalLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreate(context);
    }

    @Override
    protected int initLayout() {
        // This id is kept for any other value. With viewType 0 from the XML constructors, none of
        // the five tests match.
        int  hyperResId = R.layout.nt_chatting_item_orginal_lefthyper;
        if(viewType == 11){
            hyperResId = R.layout.nt_chatting_item_orginal_lefthyper_11;
        }else if(viewType == 22){
            hyperResId = R.layout.nt_chatting_item_orginal_lefthyper_22;
        }else if(viewType == 33){
            hyperResId = R.layout.nt_chatting_item_orginal_lefthyper_33;
        }else if(viewType == 44){
            hyperResId = R.layout.nt_chatting_item_orginal_lefthyper_44;
        }else if(viewType == 55){
            hyperResId = R.layout.nt_chatting_item_orginal_lefthyper_55;
        }
        return hyperResId;
    }
}
