package cn.lorrolor.manager.inf.outer;

/** Result of init or login: code 0 on success, else an error code with a message. */
public interface LorrolorCoreCallback {
    void onResult(int code, String msg);
}
