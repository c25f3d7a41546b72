package com.meltezo.adsdkgroup.model.video;

import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

/**
 * A CAdVideoData over one source's ad object.
 */
public abstract class CAdVideoBase<T> extends CAdVideoData {

    protected T adEntity;

    public CAdVideoBase(T adEntity, BaseAdRequestConfig config) {
        this.adEntity = adEntity;
        this.config = config;
    }

    @Override
    public T getAdEntity() {
        return adEntity;
    }
}
