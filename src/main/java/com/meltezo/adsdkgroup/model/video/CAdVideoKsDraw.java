package com.meltezo.adsdkgroup.model.video;

import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.model.CAdDataKsDraw;

import java.util.List;

/**
 * A KS draw video (1020): loaded at once, renderDraw puts it in its container.
 */
public class CAdVideoKsDraw extends CAdVideoBase<KsDrawAd> {

    private final AdLoadCallback<CAdVideoData> callback;

    public CAdVideoKsDraw(BaseAdRequestConfig config, AdLoadCallback<CAdVideoData> callback) {
        super(null, config);
        this.callback = callback;
        loadAd();
    }

    @Override
    public void loadAd() {
        KsAdSDK.getLoadManager().loadDrawAd(CAdDataKsDraw.scene(config), new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String msg) {
                loadFailed(callback, code, msg);
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> ads) {
                loaded(callback, ads);
            }
        });
    }

    @Override
    public void renderDraw(ViewGroup container) {
        adEntity.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                onClicked(container);
            }

            @Override
            public void onAdShow() {
                onShown();
            }

            @Override
            public void onVideoPlayStart() {
            }

            @Override
            public void onVideoPlayEnd() {
                if (rewardVideoAdListener != null) rewardVideoAdListener.onVideoComplete();
            }

            @Override
            public void onVideoPlayError() {
                hit("video_error", false);
            }
        });
        container.removeAllViews();
        container.addView(adEntity.getDrawView(container.getContext()));
    }

    @Override
    public int getRenderType() {
        return 2;
    }

    @Override
    public int getAdType() {
        return 1020;
    }

    @Override
    public int getECPM() {
        return adEntity.getECPM();
    }
}
