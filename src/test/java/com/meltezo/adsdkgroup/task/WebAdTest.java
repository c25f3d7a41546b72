package com.meltezo.adsdkgroup.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.base.jsbridge.BridgeWebView;
import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.config.AdConfigData;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.js.JsBridgeData;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.jsad.JsAdWebView;
import com.meltezo.adsdkgroup.tbs.TBSAd;
import com.meltezo.adsdkgroup.tbs.TBSAdDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The web-page ads: the JS ad (1050), whose page hands its ad over the bridge, and the TBS ad
 * (1027), whose page reports its exposure by a link; the page side is played by the test.
 */
public class WebAdTest extends TaskTestBase {

    private BaseAdRequestConfig webConfig(int adType) {
        return new BaseAdRequestConfig.Builder().setRequestPosId(9).setAdPage("test").setAdType(adType)
                .setPosId("web-pos").setAdWidth(300).setAdHeight(150).setParentView(container).build();
    }

    /** The page calls window.WebViewJavascriptBridge.send(data). */
    private static void pageSends(BridgeWebView web, String data) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(BridgeWebView.JS_OBJECT);
        bridge.getClass().getMethod("send", String.class, String.class).invoke(bridge, data, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void jsAdHandshakeRendersAndReportsExposure() throws Exception {
        Result<CAdData> result = new Result<>();
        AdSdkManager.getInstance().loadAd(activity, webConfig(1050), result);
        JsAdWebView web = (JsAdWebView) container.getChildAt(container.getChildCount() - 1);

        // page ready → the SDK asks it for its ad
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "adsdk://jsInit?state=1"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("loadAd"));

        JSONObject ad = new JSONObject().put("banner", server.baseUrl() + "static/ad.png").put("title", "JS 广告")
                .put("eventTracking", new JSONObject().put("exposure",
                        new JSONObject().put("urls", new JSONArray().put(server.baseUrl() + "track/js-exposure?imei=__IMEI2__"))));
        JsBridgeData reply = new JsBridgeData("loadAd");
        reply.put("data", ad.toString());
        reply.put("adType", "1");
        pageSends(web, reply.toJson());
        assertEquals(1050, result.ad.getAdType());

        FrameLayout slot = new FrameLayout(activity);
        result.ad.renderTemplate(slot);
        assertEquals("JS 广告", ((TextView) slot.findViewById(R.id.ad_js_title)).getText().toString());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("report"));
        waitUntil(() -> !server.trackerHits("js-exposure").isEmpty());
        assertFalse(server.trackerHits("js-exposure").get(0).contains("__IMEI2__"));
    }

    @Test
    public void jsAdPageFailingToStartFailsTheLoad() {
        Result<CAdData> result = new Result<>();
        AdSdkManager.getInstance().loadAd(activity, webConfig(1050), result);
        JsAdWebView web = (JsAdWebView) container.getChildAt(container.getChildCount() - 1);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "adsdk://jsInit?state=0");
        assertEquals("js init fail", result.error);
        assertNull(result.ad);
    }

    @Test
    public void tbsAdLoadsOnExposureAndOpensTouchedLinks() {
        AdConfigData.Config tbs = new AdConfigData.Config();
        tbs.tbsDomain = server.baseUrl() + "page/landing.html?ad=1";
        AdConfigData.getInstance().setConfig(tbs);
        Result<CAdData> result = new Result<>();
        AdSdkManager.getInstance().loadAd(activity, webConfig(1027), result);
        TBSAd web = (TBSAd) container.getChildAt(container.getChildCount() - 1);
        assertEquals(tbs.tbsDomain, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "adsdk://ad-action?action=exposure");
        assertEquals(1027, result.ad.getAdType());
        FrameLayout slot = new FrameLayout(activity);
        result.ad.renderTemplate(slot);
        assertEquals(web, slot.getChildAt(0));

        long now = SystemClock.uptimeMillis();
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        String link = server.baseUrl() + "page/landing.html?ad=2";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TBSAdDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(link, detail.getStringExtra("url"));
        waitUntil(() -> hitReceived("exposure", 1027) && hitReceived("click", 1027));
    }
}
