package com.meltezo.adsdkgroup.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

import java.util.Collections;
import java.util.List;

/**
 * A TT feed ad (1002), rendered by the app: it binds title and image, then registers its views.
 */
public class CAdDataTTFeed extends CAdBase<TTFeedAd> {

    public CAdDataTTFeed(TTFeedAd ad, BaseAdRequestConfig config) {
        super(ad);
        this.config = config;
    }

    @Override
    public int getRenderType() {
        return 1;
    }

    @Override
    public int getAdIcon() {
        return 0;
    }

    @Override
    public int getMaterialType() {
        return 101;
    }

    @Override
    public int getAdType() {
        return 1002;
    }

    @Override
    public String getTitle() {
        return adEntity.getTitle();
    }

    @Override
    public String getDesc() {
        return adEntity.getDescription();
    }

    @Override
    public String getSource() {
        return adEntity.getSource();
    }

    @Override
    public List<String> getImageUrls() {
        return Collections.singletonList(adEntity.getImageUrl());
    }

    @Override
    public InteractionType getInteractionType() {
        return adEntity.getInteractionType() == TTFeedAd.INTERACTION_TYPE_DOWNLOAD ? InteractionType.DOWNLOAD : InteractionType.HTML;
    }

    @Override
    public void registerClickView(Activity activity, ViewGroup viewGroup, List<View> clickViews, List<View> creativeViews) {
        adEntity.registerViewForInteraction(viewGroup, clickViews, creativeViews, new TTFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTFeedAd ad) {
                isClick = true;
                hit("click", isDownloadApp());
                if (eventListener != null) {
                    eventListener.onAdClick(view);
                }
            }

            @Override
            public void onAdShow(TTFeedAd ad) {
                hit("exposure", isDownloadApp());
                if (eventListener != null) {
                    eventListener.onAdShow();
                }
            }
        });
    }
}
