package cn.lorrolor.api.inf.outer;

/** The visitor was signed off because the same user signed in elsewhere. */
public interface OnClientOffline {
    void onClientOffline();
}
