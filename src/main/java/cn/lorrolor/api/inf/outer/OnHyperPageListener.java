package cn.lorrolor.api.inf.outer;

/** A hypermedia message asks to open a page. */
public interface OnHyperPageListener {
    void onHyperPage(String page);
}
