package com.meltezo.adsdkgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.meltezo.adsdkgroup.helper.PrefsHelper;
import com.meltezo.adsdkgroup.hit.UserProperty;
import com.meltezo.adsdkgroup.model.CAdData;
import com.qq.e.comm.managers.GDTADManager;

import org.json.JSONObject;
import org.junit.Test;

/** SDK start: each network is initialised only when its pref allows, with the pref's app id first. */
public class AdSdkInitTest extends AdSdkTestBase {

    private String load(int type) {
        Result<CAdData> result = new Result<>();
        AdSdkManager.getInstance().loadAdByType(activity, config(type, "600001", 0), result);
        waitUntil(result::done);
        return result.error;
    }

    private void resetNetworks() {
        KsAdSDK.init(context, null);
        TTAdSdk.init(context, null, null);
        GDTADManager.getInstance().initWith(context, "");
    }

    @Test
    public void networksSwitchedOffByPrefAreNotInitialised() {
        resetNetworks();
        PrefsHelper.edit().putBoolean("IS_OPEN_KS", false).putBoolean("IS_OPEN_TT", false)
                .putBoolean("IS_OPEN_GDT", false).apply();
        AdSdkManager sdk = AdSdkManager.getInstance();
        sdk.initKuaishou("ks-app");
        sdk.initTouTiao("tt-app");
        sdk.initGdt("gdt-app");
        assertNotNull(load(1020));
        assertNotNull(load(1002));
        assertNotNull(load(1057));
    }

    @Test
    public void networksSwitchedOnStartWithThePrefAppId() {
        resetNetworks();
        PrefsHelper.edit().putBoolean("IS_OPEN_KS", true).putString("APPID_KS", "ks-from-server").apply();
        AdSdkManager sdk = AdSdkManager.getInstance();
        sdk.initKuaishou("");
        sdk.initTouTiao("tt-app");
        sdk.initGdt("gdt-app");
        assertTrue(KsAdSDK.isInitialized());
        assertNull(load(1020));
        assertNull(load(1002));
        assertNull(load(1057));
    }

    @Test
    public void initCreatesTheRewardChannelAndUserPropertyReportsPermissions() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("reward"));
        AdSdkManager.getInstance().setUserProperty(new UserProperty.Builder().setProduct("yyrs2").build());
        waitUntil(() -> {
            for (JSONObject e : server.events()) {
                JSONObject body = e.optJSONObject("body");
                if (body != null && "upload_permission_config".equals(body.optString("ad_action"))
                        && "yyrs2".equals(body.optString("product"))) return true;
            }
            return false;
        });
        assertEquals("yyrs2", AdSdkClient.getInstance().getUserProperty().getProduct());
    }
}
