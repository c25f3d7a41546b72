/*
 * Binds an incoming voice message to one chat-list row. setData sets the name and send-time
 * header. It then has MsgTools size the bubble container and fill the length text, and attach
 * tap-to-play to the container, passing it the iv_voice icon, the entity and the row position.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

public class LeftVoiceHolder extends BaseHolder {
    /**
     * Passed as the first argument to clickToPlayVoice on every bind of this holder.
     */
    private static final int LEFT_VOICE = 4;
    private View layout;
    private ImageView lChattingAnim;
    private TextView tv_sendtime_center;
    private TextView tv_sendtime_aside;
    public ImageView iv_voice;
    private TextView tv_username;
    private RelativeLayout rl_text_uname;
    private RelativeLayout rl_contaner;
    private LorrolorUIRoundedImageView div_userhead;
    private TextView tv_length;

    public LeftVoiceHolder(View layout, MsgTools msgTools) {
        super(layout, msgTools);
        this.layout = layout;
    }

    public View get() {
        return layout;
    }

    @Override
    public void initView(View view) {
        tv_sendtime_center = view.findViewById(R.id.tv_sendtime);
        tv_sendtime_aside = view.findViewById(R.id.tv_sendtime_aside);
        tv_username = view.findViewById(R.id.tv_username);
        rl_text_uname = (RelativeLayout) view.findViewById(R.id.rl_text_uname);
        rl_contaner = view.findViewById(R.id.rl_contaner);
        iv_voice = view.findViewById(R.id.iv_voice);
        div_userhead = view.findViewById(R.id.div_userhead);
        tv_length = (TextView) view.findViewById(R.id.tv_length);
        setPortrait(div_userhead, 0);
    }

    /**
     * All steps share one try, so an exception in an earlier step skips the later ones. The
     * container then keeps the click behaviour from the previous bind. The exception is printed
     * and not rethrown.
     */
    public void setData(int position, NMsg entity) {
        try {
            setUserName(rl_text_uname, tv_username, entity);
            setSendTime(tv_sendtime_center, tv_sendtime_aside, entity, position);
            // The length is shown before the click is bound, and both calls receive the same
            // rl_contaner.
            msgTools.setVoiceLength2UI(rl_contaner, tv_length, entity);
            msgTools.clickToPlayVoice(LEFT_VOICE, rl_contaner, iv_voice, entity, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
