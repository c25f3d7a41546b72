package com.meltezo.adsdkgroup.model.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.model.CAdDataKsDraw;

/**
 * A KS splash (1071): loaded at once, renderSplash puts its view in the container.
 */
public class CAdDataKsSplash extends CAdSplashBase<KsSplashScreenAd> {

    public CAdDataKsSplash(BaseAdRequestConfig config, final AdLoadCallback<CAdSplashData> callback) {
        super(null, config);
        KsAdSDK.getLoadManager().loadSplashScreenAd(CAdDataKsDraw.scene(config), new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                callback.onAdFail("AdType:" + getAdType() + " msg:" + code + ":" + msg);
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
                adEntity = ad;
                callback.onAdLoad(CAdDataKsSplash.this);
            }
        });
    }

    @Override
    public void renderSplash(Activity activity, ViewGroup container) {
        container.removeAllViews();
        container.addView(adEntity.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                hit("click", false);
                if (splashAdListener != null) splashAdListener.onAdClick();
            }

            @Override
            public void onAdShowError(int code, String msg) {
                if (splashAdListener != null) splashAdListener.onError(code + ":" + msg);
            }

            @Override
            public void onAdShowEnd() {
                if (splashAdListener != null) splashAdListener.onAdTimeOver();
            }

            @Override
            public void onAdShowStart() {
                hit("exposure", false);
                if (splashAdListener != null) splashAdListener.onAdShow();
            }

            @Override
            public void onSkippedAd() {
                hit("skip", false);
                if (splashAdListener != null) splashAdListener.onAdSkip();
            }
        }));
    }

    @Override
    public int getAdType() {
        return 1071;
    }
}
