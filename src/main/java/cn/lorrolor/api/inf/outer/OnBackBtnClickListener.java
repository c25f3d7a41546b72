package cn.lorrolor.api.inf.outer;

/** The chat window's back button was tapped. */
public interface OnBackBtnClickListener {
    void OnBackBtnClick();
}
