package cn.lorrolor.api.inf.outer;

/** The chat window's custom button was tapped. */
public interface OnCustomButtonListener {
    void onCustomButtonClick();
}
