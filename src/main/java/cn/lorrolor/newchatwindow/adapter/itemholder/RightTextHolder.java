/*
 * Binds an outgoing text message into a chat row. initView caches the widgets. setData clears the
 * text, hides the status views, sets up copying through msgTools for the list, and fills the time,
 * name and avatar click. It then lets msgTools set the text, enables link clicks and finally shows
 * the send status. refreshStatus updates only the status views after a later state change, and any
 * exception during binding is caught and printed.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.newchatwindow.adapter.itemview.LinkMovementClickMethod;
import cn.lorrolor.newchatwindow.view.NListView;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

public class RightTextHolder extends BaseHolder {
    private View layout;

    public RightTextHolder(View layout, MsgTools msgTools) {
        super(layout, msgTools);
        this.layout = layout;
    }

    public View get() {
       return layout;
    }

    /**
     * Side code passed to msgTools for both copy handling and text filling; 1 is the value this
     * right-side holder uses.
     */
    private final int RIGHT_TEXT = 1;
    private RelativeLayout rl_text_uname;
    private TextView tv_sendtime_center;
    private TextView tv_sendtime_aside;
    public TextView tv_chatcontent;
    private LorrolorUIRoundedImageView div_userhead;
    private TextView tv_username;
    private LinearLayout send_fail;
    private ProgressBar pb_text;


    @Override
    public void initView(View convertView) {
        tv_sendtime_center= (TextView) convertView.findViewById(R.id.tv_sendtime);
        tv_sendtime_aside = (TextView) convertView.findViewById(R.id.tv_sendtime_aside);
        tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
        div_userhead = (LorrolorUIRoundedImageView) convertView.findViewById(R.id.div_userhead);
        send_fail = (LinearLayout) convertView.findViewById(R.id.send_fail);
         pb_text = (ProgressBar) convertView.findViewById(R.id.pb_text);
        rl_text_uname = (RelativeLayout) convertView.findViewById(R.id.rl_text_uname);
        tv_username = (TextView) convertView.findViewById(R.id.tv_username);
        setPortrait(div_userhead, 1);
    }

    public void setData(NListView messageListView, int position, NMsg nMsg) {
        try {
            // Cleared first so a reused row does not show the previous message if setTextContent
            // sets no new text.
            tv_chatcontent.setText("");
            pb_text.setVisibility(View.GONE);
            send_fail.setVisibility(View.GONE);
            msgTools.initCopyFunction(messageListView, tv_chatcontent, RIGHT_TEXT, position, nMsg);
            setSendTime(tv_sendtime_center,tv_sendtime_aside,nMsg,position);
            setUserName(rl_text_uname,tv_username,nMsg);
            msgTools.setUserIconClickListener(div_userhead);
            // Receives the holder itself rather than a single view, with tv_chatcontent public on
            // it.
            msgTools.setTextContent(this,nMsg,RIGHT_TEXT);
            // Set after the text so that taps on links in the content are handled by
            // LinkMovementClickMethod.
            tv_chatcontent.setMovementMethod(LinkMovementClickMethod.getInstance());
            msgTools.showSendStatus(nMsg,pb_text,send_fail);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshStatus(NMsg nMsg){
        msgTools.showSendStatus(nMsg,pb_text,send_fail);
    }
}
