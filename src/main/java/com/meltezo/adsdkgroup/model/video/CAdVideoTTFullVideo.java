package com.meltezo.adsdkgroup.model.video;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

/**
 * A TT full-screen video (1004, 1016): showAd plays it; watching to the end counts as the reward.
 */
public class CAdVideoTTFullVideo extends CAdVideoBase<TTFullScreenVideoAd> {

    public CAdVideoTTFullVideo(TTFullScreenVideoAd ad, BaseAdRequestConfig config) {
        super(ad, config);
    }

    @Override
    public void loadAd() {
    }

    @Override
    public void showAd(Activity act) {
        adEntity.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                hit("exposure", false);
                if (rewardVideoAdListener != null) rewardVideoAdListener.onAdShow();
            }

            @Override
            public void onAdVideoBarClick() {
                hit("click", false);
                if (rewardVideoAdListener != null) rewardVideoAdListener.onAdClick(null);
            }

            @Override
            public void onAdClose() {
                hit("close", false);
                if (rewardVideoAdListener != null) rewardVideoAdListener.onAdClose();
            }

            @Override
            public void onVideoComplete() {
                hit("video_end", false);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onVideoComplete();
                    rewardVideoAdListener.onReward();
                }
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
        return config.getAdType();
    }
}
