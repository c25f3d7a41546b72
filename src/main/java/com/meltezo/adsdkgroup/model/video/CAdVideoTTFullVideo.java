package com.meltezo.adsdkgroup.model.video;

import android.app.Activity;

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
                onShown();
            }

            @Override
            public void onAdVideoBarClick() {
                onClicked(null);
            }

            @Override
            public void onAdClose() {
                onClosed();
            }

            @Override
            public void onVideoComplete() {
                onPlayedToEnd(true);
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
        return config.getAdType();
    }

    @Override
    public int getECPM() {
        return ttPrice(adEntity.getMediaExtraInfo());
    }
}
