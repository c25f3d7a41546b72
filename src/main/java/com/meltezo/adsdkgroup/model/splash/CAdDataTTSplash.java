package com.meltezo.adsdkgroup.model.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

/**
 * A TT splash (1001): renderSplash puts its view in the container.
 */
public class CAdDataTTSplash extends CAdSplashBase<TTSplashAd> {

    public CAdDataTTSplash(TTSplashAd ad, BaseAdRequestConfig config) {
        super(ad, config);
    }

    @Override
    public void renderSplash(Activity activity, ViewGroup container) {
        adEntity.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                hit("click", false);
                if (splashAdListener != null) splashAdListener.onAdClick();
            }

            @Override
            public void onAdShow(View view, int type) {
                hit("exposure", false);
                if (splashAdListener != null) splashAdListener.onAdShow();
            }

            @Override
            public void onAdSkip() {
                hit("skip", false);
                if (splashAdListener != null) splashAdListener.onAdSkip();
            }

            @Override
            public void onAdTimeOver() {
                if (splashAdListener != null) splashAdListener.onAdTimeOver();
            }
        });
        container.removeAllViews();
        container.addView(adEntity.getSplashView());
    }

    @Override
    public int getAdType() {
        return 1001;
    }
}
