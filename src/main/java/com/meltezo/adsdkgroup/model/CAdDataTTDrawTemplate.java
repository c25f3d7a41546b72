package com.meltezo.adsdkgroup.model;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

/**
 * A TT draw express ad (1017) as a feed template.
 */
public class CAdDataTTDrawTemplate extends CAdDataTTTemplate {

    public CAdDataTTDrawTemplate(Activity activity, TTNativeExpressAd ad, BaseAdRequestConfig config) {
        super(activity, ad, config);
    }

    @Override
    public int getAdType() {
        return 1017;
    }
}
