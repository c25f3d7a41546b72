package cn.lorrolor.api.inf.outer;

/** The host's video call profile. */
public interface CustomVideoProfileCallback {
    String getVideoProfile();
}
