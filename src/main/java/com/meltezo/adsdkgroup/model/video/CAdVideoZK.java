package com.meltezo.adsdkgroup.model.video;

import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.model.AdEntity;

/**
 * An own (ZK) video ad (8, 1055): played like an API reward video, on ApiRewardVideoActivity.
 */
public class CAdVideoZK extends CAdVideoApi {

    public CAdVideoZK(AdEntity.AdExt adExt, BaseAdRequestConfig config) {
        super(adExt, config);
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }
}
