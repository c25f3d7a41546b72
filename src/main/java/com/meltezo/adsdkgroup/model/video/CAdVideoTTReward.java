package com.meltezo.adsdkgroup.model.video;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

/**
 * A TT reward video (1003, 1015): loaded at once, showAd plays it.
 */
public class CAdVideoTTReward extends CAdVideoBase<TTRewardVideoAd> {

    private final Activity activity;
    private final AdLoadCallback<CAdVideoData> callback;

    public CAdVideoTTReward(Activity activity, BaseAdRequestConfig config, AdLoadCallback<CAdVideoData> callback) {
        super(null, config);
        this.activity = activity;
        this.callback = callback;
        loadAd();
    }

    @Override
    public void loadAd() {
        AdSlot slot = new AdSlot.Builder().setCodeId(config.getPosId()).setAdCount(1).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                loadFailed(callback, code, msg);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                adEntity = ad;
                hit("req_success_sdk", false);
                callback.onAdLoad(CAdVideoTTReward.this);
            }
        });
    }

    @Override
    public void showAd(Activity act) {
        adEntity.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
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
                onPlayedToEnd(false);
            }

            @Override
            public void onVideoError() {
                hit("video_error", false);
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                if (rewardVerify) {
                    onRewarded();
                }
            }

            @Override
            public void onSkippedVideo() {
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
        return config.getAdType();
    }

    @Override
    public int getECPM() {
        return ttPrice(adEntity.getMediaExtraInfo());
    }
}
