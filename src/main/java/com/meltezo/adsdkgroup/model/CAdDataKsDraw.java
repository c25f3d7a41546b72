package com.meltezo.adsdkgroup.model;

import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

import java.util.List;

/**
 * A KS draw ad (1020) as a feed template: loaded at once, renderTemplate puts its view in the
 * container.
 */
public class CAdDataKsDraw extends ScreenAdData<KsDrawAd> {

    /** The KS scene of a config; a slot id that is not a number gets no ad. */
    public static KsScene scene(BaseAdRequestConfig config) {
        long posId;
        try {
            posId = Long.parseLong(config.getPosId());
        } catch (NumberFormatException e) {
            posId = 0;
        }
        return new KsScene.Builder(posId).adNum(1).build();
    }

    public CAdDataKsDraw(BaseAdRequestConfig config, final AdLoadCallback<CAdData> callback) {
        this.config = config;
        KsAdSDK.getLoadManager().loadDrawAd(scene(config), new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String msg) {
                callback.onAdFail("AdType:" + getAdType() + " msg:" + code + ":" + msg);
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    callback.onAdFail("AdType:" + getAdType() + " msg:no ad");
                    return;
                }
                adEntity = ads.get(0);
                callback.onAdLoad(CAdDataKsDraw.this);
            }
        });
    }

    @Override
    public void renderTemplate(ViewGroup container) {
        adEntity.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                onClick(container);
            }

            @Override
            public void onAdShow() {
                onShow();
            }

            @Override
            public void onVideoPlayStart() {
            }

            @Override
            public void onVideoPlayEnd() {
            }

            @Override
            public void onVideoPlayError() {
            }
        });
        container.removeAllViews();
        container.addView(adEntity.getDrawView(container.getContext()));
    }

    @Override
    public int getRenderType() {
        return 3;
    }

    @Override
    public int getAdType() {
        return 1020;
    }
}
