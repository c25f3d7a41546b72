package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

/**
 * A text message that is a single link, shown as a card (left or right); a tap opens the link.
 */
public class CardMsgHolder extends BaseHolder {
    private View layout;
    private TextView tv_sendtime;
    private TextView tv_sendtime_aside;
    private LorrolorUIRoundedImageView div_userhead;
    private RelativeLayout rl_text_uname;
    private TextView tv_username;
    private LinearLayout ll_card;
    private TextView tv_card_title;
    private TextView tv_card_url;
    private ProgressBar pb_text;
    private View send_fail;

    public CardMsgHolder(View view, MsgTools msgTools) {
        super(view, msgTools);
        layout = view;
    }

    public View get() {
        return layout;
    }

    @Override
    void initView(View view) {
        tv_sendtime = view.findViewById(R.id.tv_sendtime);
        tv_sendtime_aside = view.findViewById(R.id.tv_sendtime_aside);
        div_userhead = view.findViewById(R.id.div_userhead);
        rl_text_uname = view.findViewById(R.id.rl_text_uname);
        tv_username = view.findViewById(R.id.tv_username);
        ll_card = view.findViewById(R.id.ll_card);
        tv_card_title = view.findViewById(R.id.tv_card_title);
        tv_card_url = view.findViewById(R.id.tv_card_url);
        pb_text = view.findViewById(R.id.pb_text);
        send_fail = view.findViewById(R.id.send_fail);
    }

    public void setData(final NMsg msg, int position, int side) {
        setPortrait(div_userhead, side);
        setSendTime(tv_sendtime, tv_sendtime_aside, msg, position);
        setUserName(rl_text_uname, tv_username, msg);
        msgTools.setUserIconClickListener(div_userhead);
        final String url = msgTools.plainText(msg);
        Uri uri = Uri.parse(url.contains("://") ? url : "http://" + url);
        tv_card_title.setText(uri.getHost());
        tv_card_url.setText(url);
        ll_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.contains("://") ? url : "http://" + url));
                try {
                    v.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (side == 1) {
            msgTools.showSendStatus(msg, pb_text, send_fail);
        }
    }
}
