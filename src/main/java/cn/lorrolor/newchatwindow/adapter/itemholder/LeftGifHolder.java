package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.view.View;

import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.newchatwindow.adapter.MsgTools;

import com.lorrolor.xnchatui.R;

/**
 * A GIF the agent sent: the outgoing GIF row with the agent's avatar.
 */
public class LeftGifHolder extends RightGifHolder {

    public LeftGifHolder(View layout, MsgTools msgTools) {
        super(layout, msgTools);
    }

    @Override
    public void initView(View convertView) {
        super.initView(convertView);
        setPortrait((LorrolorUIRoundedImageView) convertView.findViewById(R.id.div_userhead), 0);
    }
}
