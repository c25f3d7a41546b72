package com.meltezo.adsdkgroup.model.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * A GDT splash (1006): fetched at once, renderSplash shows it in the container.
 */
public class CAdDataGdtSplash extends CAdSplashBase<SplashAD> {

    public CAdDataGdtSplash(Activity activity, BaseAdRequestConfig config, final AdLoadCallback<CAdSplashData> callback) {
        super(null, config);
        adEntity = new SplashAD(activity, config.getPosId(), new SplashADListener() {
            @Override
            public void onADLoaded(long expireTimestamp) {
                callback.onAdLoad(CAdDataGdtSplash.this);
            }

            @Override
            public void onNoAD(AdError adError) {
                callback.onAdFail("AdType:" + getAdType() + " msg:" + adError.getErrorCode() + ":" + adError.getErrorMsg());
            }

            @Override
            public void onADPresent() {
                if (splashAdListener != null) splashAdListener.onAdShow();
            }

            @Override
            public void onADExposure() {
                hit("exposure", false);
            }

            @Override
            public void onADClicked() {
                hit("click", false);
                if (splashAdListener != null) splashAdListener.onAdClick();
            }

            @Override
            public void onADDismissed() {
                if (splashAdListener != null) splashAdListener.onAdTimeOver();
            }
        }, 5000);
        adEntity.fetchAdOnly();
    }

    @Override
    public void renderSplash(Activity activity, ViewGroup container) {
        adEntity.showAd(container);
    }

    @Override
    public int getAdType() {
        return 1006;
    }
}
