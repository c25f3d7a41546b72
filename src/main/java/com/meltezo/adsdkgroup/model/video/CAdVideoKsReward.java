package com.meltezo.adsdkgroup.model.video;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.model.CAdDataKsDraw;

import java.util.List;

/**
 * A KS reward video (1018): loaded at once, showAd plays it.
 */
public class CAdVideoKsReward extends CAdVideoBase<KsRewardVideoAd> {

    private final AdLoadCallback<CAdVideoData> callback;

    public CAdVideoKsReward(BaseAdRequestConfig config, AdLoadCallback<CAdVideoData> callback) {
        super(null, config);
        this.callback = callback;
        loadAd();
    }

    @Override
    public void loadAd() {
        KsAdSDK.getLoadManager().loadRewardVideoAd(CAdDataKsDraw.scene(config), new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                loadFailed(callback, code, msg);
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> ads) {
                loaded(callback, ads);
            }
        });
    }

    @Override
    public void showAd(Activity act) {
        adEntity.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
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
                onPlayedToEnd(false);
            }

            @Override
            public void onVideoPlayStart() {
                onShown();
            }

            @Override
            public void onRewardVerify() {
                onRewarded();
            }

            @Override
            public void onVideoSkipToEnd(long playDurationMs) {
                onSkipped();
            }
        });
        adEntity.showRewardVideoAd(act);
    }

    @Override
    public int getRenderType() {
        return 1;
    }

    @Override
    public int getAdType() {
        return 1018;
    }

    @Override
    public int getECPM() {
        return adEntity.getECPM();
    }
}
