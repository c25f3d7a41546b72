package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.view.View;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.utils.entity.NMsg;

/**
 * Hypermedia shown across the list (position other than 0): the hypermedia row without avatar or
 * name, always with its time line.
 */
public class CenterHyperMediaHolder extends RightHyperMediaHolder {

    public CenterHyperMediaHolder(View layout, MsgTools msgTools) {
        super(layout, msgTools);
    }

    public void setData(NMsg msg) {
        setData(msg, -1);
    }
}
