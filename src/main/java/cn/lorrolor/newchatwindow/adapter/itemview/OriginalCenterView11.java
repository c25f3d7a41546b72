/*
 * Center item view fixed to the nt_chatting_item_orginal_centerhyper_11 layout, the same id
 * OriginalCenterView returns for xn_cmtid 11. Every constructor calls onCreate right after the
 * matching BaseView constructor returns.
 */
package cn.lorrolor.newchatwindow.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;

import com.lorrolor.xnchatui.R;

/**
 *  转到客服
 */
public class OriginalCenterView11 extends BaseView {
    public OriginalCenterView11(Context context) {
        super(context);
        onCreate(context);
    }

    public OriginalCenterView11(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public OriginalCenterView11(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreate(context);
    }

    @Override
    protected int initLayout() {
        return R.layout.nt_chatting_item_orginal_centerhyper_11;
    }
}
