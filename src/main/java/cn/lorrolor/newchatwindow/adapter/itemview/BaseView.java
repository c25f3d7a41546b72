/*
 * Base class for chat list item views. A subclass names its layout through initLayout and calls
 * onCreate from its constructors. onCreate inflates that layout into this RelativeLayout and tags
 * the view with the layout id. The view can also carry the BaseHolder bound to it, which is stored
 * through setBaseHolder.
 */
package cn.lorrolor.newchatwindow.adapter.itemview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.itemholder.BaseHolder;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.nttools.XNScreenTool;

/**
 * 聊天界面消息条目
 */
public abstract class BaseView extends RelativeLayout {


    private BaseHolder baseHolder;
    public Context context;

    private GlobalUtil globalUtil;

    public BaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context) {
        super(context);
    }

    /**
     * Package-private; it stores msgTools before the subclass constructor goes on to call
     * onCreate.
     */
    BaseView(Context context, MsgTools msgTools) {
        super(context);
        this.msgTools = msgTools;
    }

    //初始化条目的布局
    protected abstract int initLayout();

    private MsgTools msgTools;

    /**
     * The context must be an Activity, because it is cast to one for the screen density setup.
     * initLayout is called twice, once to inflate and once for the tag, so it must return the same
     * id both times.
     */
    void onCreate(Context context) {
        this.context = context;
        //适配屏幕的方法
        XNScreenTool.setCustomDensity((Activity) context, ((Activity) context).getApplication());
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(initLayout(), this);//初始化布局
        // The tag is the layout resource id; for example, a left text row is tagged with
        // nt_chatting_item_msg_text_left.
        setTag(initLayout());
        globalUtil = GlobalUtilFactory.getGlobalUtil();
    }

    public BaseHolder getBaseHolder() {
        return baseHolder;
    }

    public void setBaseHolder(BaseHolder baseHolder) {
        this.baseHolder = baseHolder;
    }

}
