package com.meltezo.adsdkgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.meltezo.adsdkgroup.activity.ApiAdActivity;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.loader.SdkAdLoader;
import com.meltezo.adsdkgroup.model.AdEntity;
import com.meltezo.adsdkgroup.model.CAdData;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;
import java.util.List;

import stubserver.ads.AdServer;

/** Feed/native ads of each source, loaded through AdSdkManager by type, shown and clicked. */
public class FeedAdTest extends AdSdkTestBase {

    private CAdData load(BaseAdRequestConfig config) {
        Result<CAdData> result = new Result<>();
        AdSdkManager.getInstance().loadAd(activity, config, result);
        waitUntil(result::done);
        assertNotNull(config.getAdType() + ": " + result.error, result.ad);
        return result.ad;
    }

    /** Native ads get the app's views; template ads draw themselves into the container. */
    private void showAndClick(CAdData ad) {
        View clickView;
        if (ad.getRenderType() == 1) {
            clickView = new TextView(activity);
            container.addView(clickView);
            List<View> views = Collections.singletonList(clickView);
            ad.registerClickView(activity, container, views, views);
        } else {
            ad.renderTemplate(container);
            waitUntil(() -> container.getChildCount() > 0);
            clickView = container.getChildAt(0);
        }
        waitUntil(() -> true);
        clickView.performClick();
    }

    @Test
    public void networkAdsOfEachSourceReportExposureAndClick() {
        int[] types = {1057, 1007, 1011, 1002, 1005, 1014, 1017, 1020};
        for (int type : types) {
            container.removeAllViews();
            CAdData ad = load(config(type, String.valueOf(800000 + type), 0));
            showAndClick(ad);
            int reported = ad.getAdType();
            waitUntil(() -> hitReceived("exposure", reported) && hitReceived("click", reported));
        }
    }

    @Test
    public void apiAdFiresItsTrackersAndOpensTheLandingPage() {
        CAdData ad = load(config(1009, "", AdServer.AD_IMAGE));
        assertEquals("图片广告", ad.getTitle());
        showAndClick(ad);
        waitUntil(() -> !server.trackerHits("pv").isEmpty() && !server.trackerHits("click").isEmpty());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApiAdActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("page/landing.html?ad=" + AdServer.AD_IMAGE));
    }

    @Test
    public void ownAdReportsToTheServerAndOpensItsLink() {
        BaseAdRequestConfig config = config(7, "", 77);
        AdEntity.AdExt ext = new AdEntity.AdExt();
        ext.title = "自有广告";
        ext.imgUrl = new java.util.ArrayList<>(Collections.singletonList(server.baseUrl() + "static/ad.png"));
        ext.clkUrl = server.baseUrl() + "page/landing.html?ad=77";
        config.setAdExt(ext);
        CAdData ad = load(config);
        showAndClick(ad);
        waitUntil(() -> adHits("exposure") == 1 && adHits("click") == 1);
        assertEquals(ext.clkUrl, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void appSlotsResolveThroughTheAdServer() {
        server.putSlot(31, 1002, "800031", 0);
        Result<CAdData> known = new Result<>();
        SdkAdLoader.loadAd(activity, new BaseAdRequestConfig.Builder().setRequestPosId(31).setAdPage("feed").build(), known);
        Result<CAdData> unknown = new Result<>();
        SdkAdLoader.loadAd(activity, new BaseAdRequestConfig.Builder().setRequestPosId(32).setAdPage("feed").build(), unknown);
        waitUntil(() -> known.done() && unknown.done());
        assertEquals(1002, known.ad.getAdType());
        assertEquals("800031", known.ad.getConfig().getPosId());
        assertNotNull(unknown.error);
    }

    private int adHits(String action) {
        int n = 0;
        for (JSONObject e : server.events()) {
            JSONObject body = e.optJSONObject("body");
            if ("ad_hit".equals(e.optString("event")) && body != null && action.equals(body.optString("action"))
                    && body.optLong("adId") == 77) n++;
        }
        return n;
    }
}
