package com.meltezo.adsdkgroup.model.banner;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.manager.AdLoaderManager;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.CAdDataTTTemplate;

/**
 * A TT express banner (1067): renderTemplate shows it in the container.
 */
public class CAdDataTTBanner extends CAdDataTTTemplate {

    public CAdDataTTBanner(Activity activity, BaseAdRequestConfig config, final AdLoadCallback<CAdData> callback) {
        super(activity, null, config);
        AdLoaderManager.getInstance().getLoader(config).loadExpressAd(new AdLoadCallback<TTNativeExpressAd>() {
            @Override
            public void onAdLoad(TTNativeExpressAd ad) {
                adEntity = ad;
                callback.onAdLoad(CAdDataTTBanner.this);
            }

            @Override
            public void onAdFail(String msg) {
                callback.onAdFail("AdType:" + CAdDataTTBanner.this.getConfig().getAdType() + " msg:" + msg);
            }
        });
    }

    @Override
    public int getAdType() {
        return 1067;
    }
}
