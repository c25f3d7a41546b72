package com.meltezo.adsdkgroup;

import static org.junit.Assert.assertEquals;

import com.meltezo.adsdkgroup.hit.SdkHit;

import org.json.JSONObject;
import org.junit.Test;

/** Event hits reach the ad server. */
public class HitTest extends AdSdkTestBase {

    private JSONObject event(String name) {
        for (JSONObject e : server.events()) {
            if (name.equals(e.optString("event"))) return e.optJSONObject("body");
        }
        return null;
    }

    @Test
    public void pageViewsClicksAndAdActionsArePosted() {
        SdkHit.appPageView("高额下载页");
        SdkHit.appClick("打工页", "文章分享");
        SdkHit.hit("request", 12, 34L, "feed", 2, false, false, true, 1002);
        waitUntil(() -> event("AppPageView") != null && event("AppClick") != null && hitReceived("request", 1002));
        assertEquals("文章分享", event("AppClick").optString("element_name"));
        assertEquals("yyrs", event("AppPageView").optString("product"));
    }
}
