package cn.lorrolor.servercenter;

import android.text.TextUtils;

import cn.lorrolor.http.NHttpUitls;

import com.lorrolor.nttools.NLogger.NLogger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The server map: for each tag ("IM连接", "聊窗设置", ...) the addresses of the services, fetched
 * from the server-list service at the server header ({header}/serverlist?siteid=).
 */
public class NServersManager {

    private static final NServersManager INSTANCE = new NServersManager();
    private volatile Map<String, Map<String, String>> servers;

    public static NServersManager getInstance() {
        return INSTANCE;
    }

    /** Fetches the map for the site; true when a map is known afterwards. */
    public synchronized boolean loadServers(String serverHeader, String siteId) {
        if (TextUtils.isEmpty(serverHeader)) {
            return servers != null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("siteid", siteId);
        String result = NHttpUitls.getInstance().doGet(serverHeader + "/serverlist", params).get("10");
        try {
            JSONObject jo = new JSONObject(result);
            JSONObject data = jo.optJSONObject("data");
            if (jo.optInt("code") == 200 && data != null) {
                Map<String, Map<String, String>> map = new HashMap<>();
                for (Iterator<String> tags = data.keys(); tags.hasNext(); ) {
                    String tag = tags.next();
                    JSONObject entry = data.optJSONObject(tag);
                    Map<String, String> addresses = new HashMap<>();
                    for (Iterator<String> keys = entry.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        addresses.put(key, entry.optString(key));
                    }
                    map.put(tag, addresses);
                }
                servers = map;
            }
        } catch (Exception e) {
            NLogger.t("服务器地址").e("服务器列表获取失败: " + result);
        }
        return servers != null;
    }

    /** The addresses under tag, or null before the map is known. */
    public Map<String, String> getServer(String tag) {
        Map<String, Map<String, String>> map = servers;
        return map == null ? null : map.get(tag);
    }

    public void clear() {
        servers = null;
    }
}
