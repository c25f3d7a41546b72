package cn.lorrolor.api.inf.outer;

/** The chat window's close button was tapped. */
public interface OnCloseBtnClickListener {
    void OnCloseBtnClick();
}
