package com.meltezo.adsdkgroup.model.video;

import android.app.Activity;

import androidx.fragment.app.Fragment;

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
                callback.onAdFail("AdType:" + config.getAdType() + " msg:" + code + ":" + msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    callback.onAdFail("AdType:" + config.getAdType() + " msg:no ad");
                    return;
                }
                adEntity = ads.get(0);
                callback.onAdLoad(CAdVideoKsFull.this);
            }
        });
    }

    @Override
    public void showAd(Activity act) {
        adEntity.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {
                hit("click", false);
                if (rewardVideoAdListener != null) rewardVideoAdListener.onAdClick(null);
            }

            @Override
            public void onPageDismiss() {
                hit("close", false);
                if (rewardVideoAdListener != null) rewardVideoAdListener.onAdClose();
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                hit("video_error", false);
            }

            @Override
            public void onVideoPlayEnd() {
                hit("video_end", false);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onVideoComplete();
                    rewardVideoAdListener.onReward();
                }
            }

            @Override
            public void onVideoPlayStart() {
                hit("exposure", false);
                if (rewardVideoAdListener != null) rewardVideoAdListener.onAdShow();
            }

            @Override
            public void onSkippedVideo() {
                if (rewardVideoAdListener != null) rewardVideoAdListener.onSkippedVideo();
            }
        });
        adEntity.showFullScreenVideoAd(act);
    }

    @Override
    public void showAd(Fragment fragment) {
        showAd(fragment.getActivity());
    }

    @Override
    public int getRenderType() {
        return 1;
    }

    @Override
    public int getAdType() {
        return 1019;
    }
}
