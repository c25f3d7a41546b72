package com.meltezo.adsdkgroup.model.Insert;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.CAdDataKsDraw;
import com.meltezo.adsdkgroup.model.ScreenAdData;

import java.util.List;

/**
 * A KS interstitial (1087): loaded at once, renderScreen shows it over the activity.
 */
public class CAdDataKSInterstitical extends ScreenAdData<KsInterstitialAd> {

    public CAdDataKSInterstitical(Activity activity, BaseAdRequestConfig config, final AdLoadCallback<CAdData> callback) {
        this.config = config;
        KsAdSDK.getLoadManager().loadInterstitialAd(CAdDataKsDraw.scene(config), new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                callback.onAdFail("AdType:" + getAdType() + " msg:" + code + ":" + msg);
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    callback.onAdFail("AdType:" + getAdType() + " msg:no ad");
                    return;
                }
                adEntity = ads.get(0);
                callback.onAdLoad(CAdDataKSInterstitical.this);
            }
        });
    }

    @Override
    public void renderScreen(Activity activity) {
        adEntity.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                onClick(null);
            }

            @Override
            public void onAdShow() {
                onShow();
            }

            @Override
            public void onAdClosed() {
                onClose();
            }
        });
        adEntity.showInterstitialAd(activity);
    }

    @Override
    public int getRenderType() {
        return 4;
    }

    @Override
    public int getAdType() {
        return 1087;
    }
}
