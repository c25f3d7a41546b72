/*
 * Binds an incoming plain-text message to one chat-list row, with an optional tag row whose click
 * sends a robot switch message through NSDKMsgUtils. setData clears and refills the text, and
 * shows or hides the tag. It then uses MsgTools for copy handling and text content and sets the
 * send time. The user name is always set last. Tag clicks are throttled with clickTime, which
 * lives on the holder and so carries across rebinds.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.newchatwindow.adapter.itemview.LinkMovementClickMethod;
import cn.lorrolor.newchatwindow.view.NListView;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

public class LeftTextHolder extends BaseHolder {
    private final int LEFT_TEXT = 0;
    private View layout;
    public TextView tv_chatcontent;
    private TextView tv_username;
    private TextView tv_sendtime_center;
    private RelativeLayout rl_text_uname;
    private NMsg leftTextEntity;
    private TextView tv_sendtime_aside;
    private RelativeLayout rl_zhuan;
    private TextView tv_zhuan;
    private LorrolorUIRoundedImageView div_userhead;
    /**
     * Time of the last accepted tag click, in milliseconds. It starts at 0, so the first click
     * always passes the six-second check.
     */
    private long clickTime;

    public LeftTextHolder(View view, MsgTools msgTools) {
        super(view, msgTools);
        layout = view;
    }

    @Override
    public void initView(View view) {
        rl_text_uname = (RelativeLayout) view.findViewById(R.id.rl_text_uname);
        tv_username = view.findViewById(R.id.tv_username);
        tv_sendtime_center = view.findViewById(R.id.tv_sendtime);
        tv_chatcontent = (TextView) view.findViewById(R.id.tv_chatcontent);
        div_userhead = view.findViewById(R.id.div_userhead);
        tv_sendtime_aside = view.findViewById(R.id.tv_sendtime_aside);
        rl_zhuan = view.findViewById(R.id.rl_zhuan);
        tv_zhuan = view.findViewById(R.id.tv_zhuan);
        setPortrait(div_userhead, 0);
    }

    public View get() {
        return layout;
    }

    public void setData(NListView listView, int position, NMsg entity) {
        // Clearing the text first means a bind that fails later shows an empty bubble, not the
        // previous message's text.
        tv_chatcontent.setText("");
        leftTextEntity = entity;
        if (entity.isShowRobotTag) {
            rl_zhuan.setVisibility(View.VISIBLE);
            // An empty showRobotText keeps whatever text tv_zhuan already has, from the layout or
            // an earlier bind.
            if (!TextUtils.isEmpty(entity.showRobotText)) {
                tv_zhuan.setText(entity.showRobotText);
            }
        } else {
            rl_zhuan.setVisibility(View.GONE);
        }
        // The listener is set on every bind, even when the tag is hidden. It only acts when the
        // conversation manager's waiterType is 3.
        rl_zhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NSDKMsgUtils.getInstance().getConversationManager().waiterType == 3) {
                    long time = System.currentTimeMillis();
                    // Clicks within 6000 ms of the last accepted one only show a toast. For
                    // example, if a click is accepted at t, a click at t+4000 toasts without
                    // moving clickTime, and a click at t+7000 sends again.
                    if (time - clickTime > 6 * 1000) {
                        clickTime = time;
                        NSDKMsgUtils.getInstance().sendRobotSwitchMsg();
                    } else {
                        Toast.makeText(rl_zhuan.getContext(), "正在为您转接人工", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        try {
            tv_chatcontent.setVisibility(View.VISIBLE);
            msgTools.initCopyFunction(listView, tv_chatcontent, 0, position, leftTextEntity);
            setSendTime(tv_sendtime_center, tv_sendtime_aside, entity, position);
            msgTools.setTextContent(this, entity, 0);
            // Set after setTextContent so links in the finished text respond to taps.
            tv_chatcontent.setMovementMethod(LinkMovementClickMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Placed in finally so the name row is set even when the content setup throws.
            setUserName(rl_text_uname, tv_username, entity);
        }
    }

}
