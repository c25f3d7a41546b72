package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.conversation.NConversationManager;
import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.itemview.BaseView;
import cn.lorrolor.picture.image.NImageShow;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.nttools.MD5Util;
import com.lorrolor.xnchatui.R;

/**
 * Base of the message row holders: looks the row's views up once (initView) and fills the parts
 * every row shares, the avatar, the sender's name and the time. Every view may be null, since
 * centred rows have no avatar or name.
 */
public class BaseHolder {

    /** A time line is shown above a message sent this long after the one before it. */
    private static final long TIME_GAP = 5 * 60 * 1000;

    protected MsgTools msgTools;
    protected Context context;
    protected GlobalUtil globalUtil;

    public BaseHolder(View view, MsgTools msgTools) {
        this.msgTools = msgTools;
        this.context = view.getContext();
        this.globalUtil = GlobalUtilFactory.getGlobalUtil();
        if (view instanceof BaseView) {
            ((BaseView) view).setBaseHolder(this);
        }
        initView(view);
    }

    void initView(View view) {
    }

    /**
     * side 1 is the visitor's own avatar (on the agent side, the visitor's icon the host handed
     * in); any other side shows the agent's picture, loaded from its url.
     */
    public void setPortrait(LorrolorUIRoundedImageView portrait, int side) {
        if (portrait == null) {
            return;
        }
        boolean visitor = side == 1 ? GlobalUtilFactory.clientType != 1 : GlobalUtilFactory.clientType == 1;
        if (visitor) {
            int icon = globalUtil != null ? globalUtil.vistorIcon : 0;
            portrait.setImageResource(icon != 0 ? icon : R.drawable.nt_user_head);
            return;
        }
        String url = null;
        if (GlobalUtilFactory.clientType == 1 && globalUtil != null) {
            url = globalUtil.waiterIcon4KF;
        } else {
            NConversationManager manager = NSDKMsgUtils.getInstance().getConversationManager();
            url = manager != null ? manager.waiterIconUrl : null;
        }
        if (TextUtils.isEmpty(url) || globalUtil == null) {
            portrait.setImageResource(R.drawable.nt_cust_serv);
            return;
        }
        NImageShow.getInstance(context).DisplayImage(NImageShow.IMAGE_ICON,
                globalUtil.picthumbdir + MD5Util.encode(url) + ".jpg", url, portrait, null,
                R.drawable.nt_cust_serv, R.drawable.nt_cust_serv, null);
    }

    /**
     * The centre line shows date and time when the row starts the list or comes more than five
     * minutes after the previous message; the side line always shows the time of day.
     */
    public void setSendTime(TextView center, TextView aside, NMsg msg, int position) {
        if (msg == null) {
            return;
        }
        if (center != null) {
            NMsg previous = msgTools == null ? null : msgTools.getMsg(position - 1);
            if (msg.msgTime > 0 && (previous == null || msg.msgTime - previous.msgTime > TIME_GAP)) {
                String pattern = DateUtils.isToday(msg.msgTime) ? "HH:mm" : "yyyy-MM-dd HH:mm";
                center.setText(DateFormat.format(pattern, msg.msgTime));
                center.setVisibility(View.VISIBLE);
            } else {
                center.setVisibility(View.GONE);
            }
        }
        if (aside != null) {
            if (msg.msgTime > 0) {
                aside.setText(DateFormat.format("HH:mm", msg.msgTime));
                aside.setVisibility(View.VISIBLE);
            } else {
                aside.setVisibility(View.GONE);
            }
        }
    }

    /** The sender's name above the bubble; rows without a name hide the line. */
    public void setUserName(RelativeLayout nameLine, TextView name, NMsg msg) {
        if (nameLine == null || name == null || msg == null) {
            return;
        }
        if (TextUtils.isEmpty(msg.userName)) {
            nameLine.setVisibility(View.GONE);
        } else {
            name.setText(msg.userName);
            nameLine.setVisibility(View.VISIBLE);
        }
    }
}
