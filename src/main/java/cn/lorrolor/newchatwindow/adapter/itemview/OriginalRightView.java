/*
 * Chooses a right-side layout for a chat message from its xn_cmtid. The NMsg constructor stores
 * the value in viewType before onCreate, and initLayout maps 11, 22, 33, 44 and 55 to their
 * suffixed righthyper layouts.
 */
package cn.lorrolor.newchatwindow.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;

import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

/**
 * 转接消息
 */
public class OriginalRightView extends BaseView {
    /**
     * This field is package-private, so other classes in this package can read or overwrite it
     * directly.
     */
    int viewType;

    /**
     * viewType is set before onCreate so that initLayout works from the message's value; a null
     * item throws.
     */
    public OriginalRightView(Context context, NMsg item) {
        super(context);
        viewType = item.xn_cmtid;
        onCreate(context);
    }

    public OriginalRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public OriginalRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreate(context);
    }

    @Override
    protected int initLayout() {
        // This is the default for anything else. For example, the XML constructors leave viewType
        // at 0, which skips every branch.
        int  hyperResId = R.layout.nt_chatting_item_orginal_righthyper;
        if(viewType == 11){
            hyperResId = R.layout.nt_chatting_item_orginal_righthyper_11;
        }else if(viewType == 22){
            hyperResId = R.layout.nt_chatting_item_orginal_righthyper_22;
        }else if(viewType == 33){
            hyperResId = R.layout.nt_chatting_item_orginal_righthyper_33;
        }else if(viewType == 44){
            hyperResId = R.layout.nt_chatting_item_orginal_righthyper_44;
        }else if(viewType == 55){
            hyperResId = R.layout.nt_chatting_item_orginal_righthyper_55;
        }
        return hyperResId;
    }
}
