package cn.lorrolor.push;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.servercenter.NServersManager;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The push channel: registers the device's push id with the push service ("推送" push_server) and
 * reports whether the app can take messages over IM (0) or needs pushes (1). There is none until
 * registerPush has been called.
 */
public class PushManagerFactory {

    private static volatile PushManagerFactory instance;
    private final String pushId, alias;
    private final int tokenType;
    private final String userId;

    private PushManagerFactory(String pushId, String alias, int tokenType, String userId) {
        this.pushId = pushId;
        this.alias = alias;
        this.tokenType = tokenType;
        this.userId = userId;
    }

    public static PushManagerFactory getInstance() {
        return instance;
    }

    /** Registers (pushId, alias, token type) for the user; false without push id or push server. */
    public static boolean register(String pushId, String alias, int tokenType, String userId) {
        String server = pushServer();
        if (TextUtils.isEmpty(pushId) || server == null || !GlobalUtilFactory.pushEnable) {
            return false;
        }
        instance = new PushManagerFactory(pushId, alias, tokenType, userId);
        Map<String, String> form = instance.form();
        form.put("alias", alias == null ? "" : alias);
        form.put("tokentype", String.valueOf(tokenType));
        post(server + "/register", form);
        return true;
    }

    /** Reports the device status (0 online over IM, 1 needs pushes) after delayMs. */
    public void reportDeviceStatus(final int status, long delayMs) {
        final String server = pushServer();
        if (server == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> form = form();
                form.put("status", String.valueOf(status));
                post(server + "/status", form);
            }
        }, delayMs);
    }

    private Map<String, String> form() {
        Map<String, String> form = new HashMap<>();
        form.put("siteid", GlobalUtilFactory.siteId);
        form.put("userid", userId == null ? "" : userId);
        form.put("pushid", pushId);
        GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
        form.put("deviceid", util == null ? "" : util.getMachineId());
        return form;
    }

    private static String pushServer() {
        Map<String, String> server = NServersManager.getInstance().getServer("推送");
        return server == null ? null : server.get("push_server");
    }

    private static void post(final String url, final Map<String, String> form) {
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                NHttpUitls.getInstance().doPost(url, form);
            }
        });
    }
}
