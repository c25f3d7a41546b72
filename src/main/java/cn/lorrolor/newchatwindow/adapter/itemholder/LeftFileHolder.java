package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.view.View;

import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.newchatwindow.adapter.MsgTools;

import com.lorrolor.xnchatui.R;

/**
 * A file the agent sent: the outgoing file row with the agent's avatar.
 */
public class LeftFileHolder extends RightFileHolder {

    public LeftFileHolder(View layout, MsgTools msgTools) {
        super(layout, msgTools);
    }

    @Override
    public void initView(View convertView) {
        super.initView(convertView);
        setPortrait((LorrolorUIRoundedImageView) convertView.findViewById(R.id.div_userhead), 0);
    }
}
