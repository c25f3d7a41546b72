package com.meltezo.adsdkgroup.hit;

import com.meltezo.adsdkgroup.AdSdkManager;

/**
 * The SDK's event hits: ad actions (event "AdData"), page views and clicks, read tasks and crashes.
 */
public class SdkHit {

    private static HitProperty base(String event) {
        UserProperty user = AdSdkManager.getInstance().getUserProperty();
        return HitProperty.hit(event)
                .put("product", user == null ? null : user.getProduct())
                .put("channel", AdSdkManager.getInstance().getChannel());
    }

    /** An ad action's hit with the fields that every ad action carries. */
    private static HitProperty adData(String action, int reqPosId, long adId, String adPage, int hitAdPos, boolean dlEvent) {
        return base("AdData")
                .put("ad_action", action)
                .put("pos_id", reqPosId)
                .put("ad_id", adId)
                .put("ad_page", adPage)
                .put("ad_position", hitAdPos)
                .put("dl_event", dlEvent);
    }

    public static void hit(String action, int reqPosId, long adId, String adPage, int hitAdPos, boolean dlEvent,
                           boolean isDefault, boolean isGold, int adType) {
        adData(action, reqPosId, adId, adPage, hitAdPos, dlEvent)
                .put("is_default", isDefault)
                .put("is_gold", isGold)
                .put("ad_type", adType)
                .send();
    }

    public static void hit(String action, int reqPosId, long adId, String adPage, int hitAdPos, boolean dlEvent,
                           long time, String note, int adType) {
        adData(action, reqPosId, adId, adPage, hitAdPos, dlEvent)
                .put("minus", time)
                .put("extend1", note)
                .put("ad_type", adType)
                .send();
    }

    public static void appClick(String page) {
        appClick(page, page);
    }

    public static void appClick(String page, String element) {
        base("AppClick").put("element_page", page).put("element_name", element).send();
    }

    public static void appClickDownLoadTask(String page, String element, int source, int adType) {
        base("AppClick").put("element_page", page).put("element_name", element)
                .put("source", source).put("ad_type", adType).send();
    }

    public static void appPageView(String page) {
        base("AppPageView").put("element_page", page).send();
    }

    public static void appCrash(String message, int type) {
        base("AppCrash").put("element_name", message).put("crash_type", type).send();
    }

    public static void readTaskHit(String action, String adId) {
        base("ReadTask").put("ad_action", action).put("ad_id", adId).send();
    }

    public static void readTaskHit(String action, String adId, String url, long stayMs, int pageHeight, int percent) {
        base("ReadTask").put("ad_action", action).put("ad_id", adId).put("url", url)
                .put("minus", stayMs).put("height", pageHeight).put("percent", percent).send();
    }
}
