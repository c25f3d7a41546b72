package cn.lorrolor.api.inf.outer;

/** A link in a message was tapped; true when the host handled it. */
public interface OnUrlClickListener {
    boolean onUrlClick(String url);
}
