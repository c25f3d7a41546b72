/*
 * Chooses a center layout for a chat message from its xn_cmtid value. The NMsg constructor stores
 * that value in viewType before onCreate, and initLayout maps 11, 22, 33, 44 and 55 to their
 * suffixed centerhyper layouts.
 */
package cn.lorrolor.newchatwindow.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;

import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

/**
 * 对应客户端各种转接消息
 */
public class OriginalCenterView extends BaseView {
    private int viewType;

    /**
     * The assignment comes before onCreate so that initLayout can read the real value; a null item
     * would throw here.
     */
    public OriginalCenterView(Context context, NMsg item) {
        super(context);
        viewType = item.xn_cmtid;
        onCreate(context);
    }

    public OriginalCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public OriginalCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreate(context);
    }

    @Override
    protected int initLayout() {
        // This is the fallback for unmatched values. The XML constructors leave viewType at 0,
        // which fails every test and keeps this id.
        int nt_chatting_item_center_resId = R.layout.nt_chatting_item_orginal_centerhyper;
        if (viewType == 11) {
            nt_chatting_item_center_resId = R.layout.nt_chatting_item_orginal_centerhyper_11;
        } else if (viewType == 22) {
            nt_chatting_item_center_resId = R.layout.nt_chatting_item_orginal_centerhyper_22;
        } else if (viewType == 33) {
            nt_chatting_item_center_resId = R.layout.nt_chatting_item_orginal_centerhyper_33;
        } else if (viewType == 44) {
            nt_chatting_item_center_resId = R.layout.nt_chatting_item_orginal_centerhyper_44;
        } else if (viewType == 55) {
            nt_chatting_item_center_resId = R.layout.nt_chatting_item_orginal_centerhyper_55;
        }
        return nt_chatting_item_center_resId;
    }
}
