package cn.lorrolor.api.inf.outer;

/** A link in a hypermedia message was tapped. */
public interface OnHyperUrlListener {
    void onHyperUrl(String url);
}
