package com.meltezo.adsdkgroup.extra;

import com.meltezo.adsdkgroup.api.ApiManager;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.model.CAdData;

/**
 * Extra ads (1021): served by the ad server like API ads.
 */
public class ExtraAdLoader {

    private static final ExtraAdLoader INSTANCE = new ExtraAdLoader();

    public static ExtraAdLoader getInstance() {
        return INSTANCE;
    }

    public void load(BaseAdRequestConfig config, AdLoadCallback<CAdData> callback) {
        ApiManager.getInstance().getAd(config, callback);
    }
}
