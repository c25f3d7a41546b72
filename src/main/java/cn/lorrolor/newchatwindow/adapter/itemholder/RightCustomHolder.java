/*
 * Binds an outgoing custom message into a recycled chat row. initView caches the row's widgets
 * once. Each setData fills the send time, user name, avatar click and send status. When the
 * message names a custom layout, setData also inflates it through RightCustomView and swaps it
 * into the container, after first handing it to the custom-message listener registered on
 * NSDKMsgUtils, if one is set. refreshStatus later updates only the progress and failure
 * indicators without rebinding the row.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.newchatwindow.adapter.itemview.RightCustomView;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

public class RightCustomHolder extends BaseHolder {
    private Context mContext;
    private View layout;

    public RightCustomHolder(View layout, MsgTools msgTools) {
        super(layout, msgTools);
        // Kept because setData needs a Context to construct each RightCustomView.
        this.mContext=layout.getContext();
        this.layout = layout;
    }

    public View get() {
        return layout;
    }

    private TextView tv_sendtime_center;
    private TextView tv_sendtime_aside;
    private LorrolorUIRoundedImageView div_userhead;
    public RelativeLayout rl_text_uname;
    private TextView tv_username;
    private RelativeLayout rl_view_container;
    private LinearLayout send_fail;
    private ProgressBar pb_text;
    private NMsg rightCustomEntity;

    @Override
    public void initView(View convertView) {
        tv_sendtime_center = (TextView) convertView.findViewById(R.id.tv_sendtime);
        tv_sendtime_aside = (TextView) convertView.findViewById(R.id.tv_sendtime_aside);
        div_userhead = (LorrolorUIRoundedImageView) convertView.findViewById(R.id.div_userhead);
        rl_text_uname = (RelativeLayout) convertView.findViewById(R.id.rl_text_uname);
        tv_username = (TextView) convertView.findViewById(R.id.tv_username);
        rl_view_container = (RelativeLayout) convertView.findViewById(R.id.rl_view_container);
        send_fail = (LinearLayout) convertView.findViewById(R.id.send_fail);
        pb_text = (ProgressBar) convertView.findViewById(R.id.pb_text);
        setPortrait(div_userhead, 1);
    }

    public void setData(int position, NMsg rightCustomEntity) {

        this.rightCustomEntity = rightCustomEntity;
        // Both status views are hidden first so a reused row starts with no status shown;
        // showSendStatus below then sets them from this message.
        pb_text.setVisibility(View.INVISIBLE);
        send_fail.setVisibility(View.INVISIBLE);

        setSendTime(tv_sendtime_center,tv_sendtime_aside,rightCustomEntity,position);
        setUserName(rl_text_uname,tv_username,rightCustomEntity);
        msgTools.setUserIconClickListener(div_userhead);
        msgTools.showSendStatus(rightCustomEntity,pb_text,send_fail);



        //设置其它富文本内容
        if (rightCustomEntity.customResId != 0) {
            // Only a nonzero customResId leads to a new view; with zero the container is not
            // touched here.
            RightCustomView rightCustomView = new RightCustomView(mContext);

            View v = rightCustomView.initLayout(rightCustomEntity.customResId);
            if (null != NSDKMsgUtils.getInstance()._onShowCustomMsgListener) {
                // The listener gets the content split into lines, so "a\nb" becomes ["a","b"], and
                // the sub-type reduced modulo 100, so 1203 arrives as 3.
                String[] msgContent = rightCustomEntity.msgContent.split("\n");
                NSDKMsgUtils.getInstance()._onShowCustomMsgListener.onShowCustomMsgListener(v, rightCustomEntity.subMsgType % 100, msgContent);
            }
            // Clearing first keeps a single custom view in the container when the row is rebound
            // for another message.
            rl_view_container.removeAllViews();
            rl_view_container.addView(v);
        }
    }

    /**
     * Updates only the progress bar and failure marker for the given message and leaves the rest
     * of the row as bound.
     */
    public void refreshStatus(NMsg nMsg){
        msgTools.showSendStatus(nMsg,pb_text,send_fail);
    }
}
