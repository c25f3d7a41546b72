package cn.lorrolor.account;

import android.text.TextUtils;

import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.servercenter.NServersManager;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The visitor's account: logs the host's user in at the account service
 * ({httpServer_acount}/app/{siteId}/login) and keeps the IM user id (ntid) and token it gives.
 */
public class NtAccountManager {

    private static final NtAccountManager INSTANCE = new NtAccountManager();
    private volatile String ntid, token, userId, userName;

    public static NtAccountManager getInstance() {
        return INSTANCE;
    }

    /** Returns 0 on success, 20002 without the account service, 20004 when the service refuses. */
    public synchronized int login(String uid, String uname) {
        Map<String, String> server = NServersManager.getInstance().getServer("sdk新的初始化");
        String base = server == null ? null : server.get("httpServer_acount");
        if (TextUtils.isEmpty(base)) {
            return 20002;
        }
        try {
            JSONObject param = new JSONObject();
            param.put("uid", uid);
            param.put("uname", uname == null ? "" : uname);
            Map<String, String> form = new HashMap<>();
            form.put("action", "json");
            form.put("param", param.toString());
            String result = NHttpUitls.getInstance().doPost(base + "/app/" + GlobalUtilFactory.siteId + "/login", form).get("10");
            JSONObject jo = new JSONObject(result);
            JSONObject data = jo.optJSONObject("data");
            if (jo.optInt("code") != 200 || data == null) {
                return 20004;
            }
            ntid = data.optString("userid");
            token = data.optString("token");
            userId = uid;
            userName = uname;
            return 0;
        } catch (Exception e) {
            return 20004;
        }
    }

    public synchronized void logout() {
        ntid = null;
        token = null;
        userId = null;
        userName = null;
    }

    public String getNtid() {
        return ntid;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
