package cn.lorrolor.api.inf.outer;

/** The host is asked for its push token. */
public interface GetUmengTokenListener {
    String getUmengToken();
}
