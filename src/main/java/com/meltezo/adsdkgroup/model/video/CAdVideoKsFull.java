package com.meltezo.adsdkgroup.model.video;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.model.CAdDataKsDraw;

import java.util.List;

/**
 * A KS full-screen video (1019): loaded at once, showAd plays it; watching to the end counts as the
 * reward.
 */
public class CAdVideoKsFull extends CAdVideoBase<KsFullScreenVideoAd> {

    private final AdLoadCallback<CAdVideoData> callback;

    public CAdVideoKsFull(BaseAdRequestConfig config, AdLoadCallback<CAdVideoData> callback) {
        super(null, config);
        this.callback = callback;
        loadAd();
    }

    @Override
    public void loadAd() {
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(CAdDataKsDraw.scene(config), new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                loadFailed(callback, code, msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads) {
                loaded(callback, ads);
            }
        });
    }

    @Override
    public void showAd(Activity act) {
        adEntity.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {
                onClicked(null);
            }

            @Override
            public void onPageDismiss() {
                onClosed();
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                hit("video_error", false);
            }

            @Override
            public void onVideoPlayEnd() {
                onPlayedToEnd(true);
            }

            @Override
            public void onVideoPlayStart() {
                onShown();
            }

            @Override
            public void onSkippedVideo() {
                onSkipped();
            }
        });
        adEntity.showFullScreenVideoAd(act);
    }

    @Override
    public int getRenderType() {
        return 1;
    }

    @Override
    public int getAdType() {
        return 1019;
    }

    @Override
    public int getECPM() {
        return adEntity.getECPM();
    }
}
