/*
 * Binds an outgoing voice message to a chat row. initView looks up the row's views once. Each
 * setData call fills in the time, the user name and the voice length, and wires the avatar and the
 * play tap on the voice bubble. msgTools.showSendStatus then sets the progress and failure views.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

/**
 * 消息：用户语音
 */
public class RightVoiceHolder extends BaseHolder {

    //声音消息标识
    private static final int RIGHT_VOICE = 5;
    private RelativeLayout rl_text_uname;
    private TextView tv_username;
    private LorrolorUIRoundedImageView div_userhead;
    private TextView tv_sendtime_center;
    private TextView tv_sendtime_aside;

    private View layout;
    private TextView tv_length;
    private RelativeLayout rl_voice;
    private ImageView iv_voice;
    private LinearLayout send_fail;
    private ProgressBar pb_voice;

    public RightVoiceHolder(View view, MsgTools tools) {
        super(view, tools);
        layout = view;
    }

    public View get() {
        return layout;
    }

    @Override
    public void initView(View convertView) {
        tv_sendtime_center = (TextView) convertView.findViewById(R.id.tv_sendtime);
        tv_sendtime_aside = (TextView) convertView.findViewById(R.id.tv_sendtime_aside);
        rl_text_uname = (RelativeLayout) convertView.findViewById(R.id.rl_text_uname);
        tv_username = (TextView) convertView.findViewById(R.id.tv_username);
        rl_voice = (RelativeLayout) convertView.findViewById(R.id.rl_voice);
        iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
        tv_length = (TextView) convertView.findViewById(R.id.tv_length);
        div_userhead = (LorrolorUIRoundedImageView) convertView.findViewById(R.id.div_userhead);
        pb_voice = (ProgressBar) convertView.findViewById(R.id.pb_voice);
        send_fail = (LinearLayout) convertView.findViewById(R.id.send_fail);
        // setPortrait gets 1 here, as in the video holder, while UnknownHolder passes 0.
        setPortrait(div_userhead, 1);
    }

    public void setData(int position, NMsg msg) {
        try{
            setSendTime(tv_sendtime_center, tv_sendtime_aside, msg, position);
            setUserName(rl_text_uname, tv_username, msg);
            msgTools.setVoiceLength2UI(rl_voice, tv_length, msg);
            msgTools.setUserIconClickListener(div_userhead);
            // RIGHT_VOICE is handed to msgTools together with the bubble, the icon, the message
            // and its position when wiring playback.
            msgTools.clickToPlayVoice(RIGHT_VOICE, rl_voice, iv_voice, msg, position);
            // Both status views are hidden first so that a recycled row does not keep the previous
            // message's progress or failure state; showSendStatus then shows what this message
            // needs.
            pb_voice.setVisibility(View.GONE);
            send_fail.setVisibility(View.GONE);
            msgTools.showSendStatus(msg, pb_voice, send_fail);
        }catch (Exception e){
            // Exceptions are printed and swallowed, and any steps after the failing one are
            // skipped for this bind.
            e.printStackTrace();
        }

    }
}
