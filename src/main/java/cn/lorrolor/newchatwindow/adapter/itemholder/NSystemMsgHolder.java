package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

/**
 * Centred system rows: the company logo (msgID "logo", content = picture url), the queue state
 * ("queen", content kfID@@num@@giveUp@@time@@tip) and plain notes (offline, evaluate, history tip,
 * transfer notices...).
 */
public class NSystemMsgHolder extends BaseHolder {
    private View layout;
    private TextView tv_sendtime;
    private TextView tv_system_content;
    private ImageView iv_system_logo;

    public NSystemMsgHolder(View view, MsgTools msgTools) {
        super(view, msgTools);
        layout = view;
    }

    public View get() {
        return layout;
    }

    @Override
    void initView(View view) {
        tv_sendtime = view.findViewById(R.id.tv_sendtime);
        tv_system_content = view.findViewById(R.id.tv_system_content);
        iv_system_logo = view.findViewById(R.id.iv_system_logo);
    }

    public void setData(int position, NMsg msg) {
        setSendTime(tv_sendtime, null, msg, position);
        String content = msg.msgContent == null ? "" : msg.msgContent;
        if ("logo".equals(msg.msgID)) {
            tv_system_content.setVisibility(View.GONE);
            iv_system_logo.setVisibility(View.VISIBLE);
            msgTools.loadPicture(2, null, content, iv_system_logo, R.drawable.nt_pic_download_default);
            return;
        }
        iv_system_logo.setVisibility(View.GONE);
        if ("queen".equals(msg.msgID)) {
            String[] queue = content.split("@@", -1);
            String num = queue.length > 1 ? queue[1] : "";
            String tip = queue.length > 4 ? queue[4] : "";
            content = TextUtils.isEmpty(tip) ? "您前面还有" + num + "人排队" : tip.replace("{num}", num);
        }
        tv_system_content.setText(content);
        tv_system_content.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }
}
