package cn.lorrolor.api.inf.outer;

import android.view.View;

/** Fills the host's layout of a custom message (type 1 to 3) with its content, line by line. */
public interface OnShowCustomMsgListener {
    void onShowCustomMsgListener(View view, int type, String[] lines);
}
