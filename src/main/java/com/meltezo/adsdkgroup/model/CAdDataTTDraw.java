package com.meltezo.adsdkgroup.model;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

/**
 * A TT draw feed ad (1005): a feed ad whose own full-screen view renderTemplate shows.
 */
public class CAdDataTTDraw extends CAdDataTTFeed {

    public CAdDataTTDraw(TTDrawFeedAd ad, BaseAdRequestConfig config) {
        super(ad, config);
    }

    @Override
    public int getAdType() {
        return 1005;
    }

    @Override
    public void renderTemplate(ViewGroup container) {
        container.removeAllViews();
        container.addView(adEntity.getAdView());
    }
}
