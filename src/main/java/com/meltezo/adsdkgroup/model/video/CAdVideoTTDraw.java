package com.meltezo.adsdkgroup.model.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

import java.util.List;

/**
 * A TT draw video (1005, 1029) shown in a full-screen list item: renderDraw puts the video in its
 * container and registerClickViews binds the item's views.
 */
public class CAdVideoTTDraw extends CAdVideoBase<TTDrawFeedAd> {

    public CAdVideoTTDraw(TTDrawFeedAd ad, BaseAdRequestConfig config) {
        super(ad, config);
    }

    public void registerClickViews(RelativeLayout container, List<View> clickViews) {
        adEntity.registerViewForInteraction(container, clickViews, clickViews, new TTFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTFeedAd ad) {
                onClicked(view);
            }

            @Override
            public void onAdShow(TTFeedAd ad) {
                onShown();
            }
        });
    }

    @Override
    public void renderDraw(ViewGroup container) {
        container.removeAllViews();
        container.addView(adEntity.getAdView());
    }

    @Override
    public String getTitle() {
        return adEntity.getTitle();
    }

    @Override
    public void loadAd() {
    }

    @Override
    public int getRenderType() {
        return 2;
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public int getECPM() {
        return ttPrice(adEntity.getMediaExtraInfo());
    }
}
