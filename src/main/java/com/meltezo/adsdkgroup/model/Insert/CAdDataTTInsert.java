package com.meltezo.adsdkgroup.model.Insert;

import android.app.Activity;

import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.CAdDataTTInteraction;

/**
 * The TT interstitial under its insert slot type (1061).
 */
public class CAdDataTTInsert extends CAdDataTTInteraction {

    public CAdDataTTInsert(Activity activity, BaseAdRequestConfig config, AdLoadCallback<CAdData> callback) {
        super(activity, config, callback);
    }

    @Override
    public int getAdType() {
        return 1061;
    }
}
