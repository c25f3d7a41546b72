package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.view.View;

import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.newchatwindow.adapter.MsgTools;

import com.lorrolor.xnchatui.R;

/**
 * Hypermedia the agent sent: the outgoing hypermedia row with the agent's avatar.
 */
public class LeftHyperMediaHolder extends RightHyperMediaHolder {

    public LeftHyperMediaHolder(View layout, MsgTools msgTools) {
        super(layout, msgTools);
    }

    @Override
    public void initView(View convertView) {
        super.initView(convertView);
        setPortrait((LorrolorUIRoundedImageView) convertView.findViewById(R.id.div_userhead), 0);
    }
}
