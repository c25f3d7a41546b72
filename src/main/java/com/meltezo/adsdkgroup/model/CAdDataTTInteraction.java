package com.meltezo.adsdkgroup.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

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

    private Activity screenActivity;

    /** Renders the ad, then shows it over the activity. */
    @Override
    public void renderScreen(Activity activity) {
        screenActivity = activity;
        adEntity.setExpressInteractionListener(expressListener(null));
        adEntity.render();
    }

    @Override
    protected void showRendered(ViewGroup container, View view) {
        adEntity.showInteractionExpressAd(screenActivity);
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
