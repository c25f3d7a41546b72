/*
 * Fallback chat row that shows only an avatar. initView hides the time and user name views once,
 * and setData only wires the avatar click, ignoring both position and message content.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

public class UnknownHolder extends BaseHolder {

    private LorrolorUIRoundedImageView div_userhead;
    private TextView tv_sendtime_center;
    private TextView tv_sendtime_aside;
    private RelativeLayout rl_text_uname;
    private View layout;

    public UnknownHolder(View view, MsgTools tools) {
        super(view, tools);
        layout = view;
    }

    public View get() {
        return layout;
    }

    @Override
    public void initView(View convertView) {
        div_userhead = (LorrolorUIRoundedImageView) convertView.findViewById(R.id.div_userhead);
        tv_sendtime_center = (TextView) convertView.findViewById(R.id.tv_sendtime_center);
        tv_sendtime_aside = (TextView) convertView.findViewById(R.id.tv_sendtime_aside);
        rl_text_uname = (RelativeLayout) convertView.findViewById(R.id.rl_text_uname);
        // Hidden here rather than per bind, because setData never shows them again, so the hidden
        // state lasts across rebinds.
        tv_sendtime_center.setVisibility(View.GONE);
        tv_sendtime_aside.setVisibility(View.GONE);
        rl_text_uname.setVisibility(View.GONE);
        // Passes 0 to setPortrait, where the right-side holders pass 1.
        setPortrait(div_userhead, 0);
    }

    public void setData(int position, NMsg msg) {
        try{
            msgTools.setUserIconClickListener(div_userhead);
        }catch (Exception e){
            // A failure while wiring the click listener is printed and ignored.
            e.printStackTrace();
        }

    }
}
