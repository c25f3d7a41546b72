package cn.lorrolor.network.utils;

import java.util.Map;

import cn.lorrolor.http.NHttpUitls;

/** HTTP for the IM short link: form posts with the token header (NHttpUitls). */
public class IMHttpUitls {

    private static final IMHttpUitls INSTANCE = new IMHttpUitls();

    public static IMHttpUitls getInstance() {
        return INSTANCE;
    }

    public Map<String, String> doPost(String url, Map<String, String> form, Map<String, String> headers) {
        return NHttpUitls.getInstance().doPost(url, form, headers);
    }
}
