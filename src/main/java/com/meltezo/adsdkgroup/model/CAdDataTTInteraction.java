package com.meltezo.adsdkgroup.model;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.manager.AdLoaderManager;

/**
 * A TT interstitial (express interaction ad, 1081): loaded at once, renderScreen shows it over the
 * activity.
 */
public class CAdDataTTInteraction extends CAdDataTTTemplate {

    public CAdDataTTInteraction(Activity activity, BaseAdRequestConfig config, final AdLoadCallback<CAdData> callback) {
        super(activity, null, config);
        AdLoaderManager.getInstance().getLoader(config).loadExpressAd(new AdLoadCallback<TTNativeExpressAd>() {
            @Override
            public void onAdLoad(TTNativeExpressAd ad) {
                adEntity = ad;
                callback.onAdLoad(CAdDataTTInteraction.this);
            }

            @Override
            public void onAdFail(String msg) {
                callback.onAdFail("AdType:" + CAdDataTTInteraction.this.config.getAdType() + " msg:" + msg);
            }
        });
    }

    @Override
    public void renderScreen(Activity activity) {
        adEntity.setExpressInteractionListener(expressListener(null));
        adEntity.showInteractionExpressAd(activity);
    }

    @Override
    public int getRenderType() {
        return 4;
    }

    @Override
    public int getAdType() {
        return 1081;
    }
}
