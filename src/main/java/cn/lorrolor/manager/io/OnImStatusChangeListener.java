package cn.lorrolor.manager.io;

/** IM link status changes: available, and the status (10 = connected). */
public interface OnImStatusChangeListener {
    void onImStatus(boolean available, int status);
}
