package com.meltezo.adsdkgroup.model.splash;

import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

/**
 * A CAdSplashData over one source's ad object.
 */
public abstract class CAdSplashBase<T> extends CAdSplashData {

    protected T adEntity;

    public CAdSplashBase(T adEntity, BaseAdRequestConfig config) {
        this.adEntity = adEntity;
        this.config = config;
    }
}
