package cn.lorrolor.api.inf.outer;

import android.view.View;

/** The host's own button in the chat window's head: its icon, its action, and whether the close button hides. */
public interface OnCustomButtonListener {
    boolean isHideExitButton();

    /** A drawable id, or 0 for the default icon. */
    int setButtonSrc();

    View.OnClickListener setOnButtonClickListener();
}
