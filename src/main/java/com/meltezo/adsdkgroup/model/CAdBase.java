package com.meltezo.adsdkgroup.model;

/**
 * A CAdData over one source's ad object.
 */
public abstract class CAdBase<T> extends CAdData {

    protected T adEntity;

    public CAdBase() {
    }

    public CAdBase(T adEntity) {
        this.adEntity = adEntity;
    }

    @Override
    public T getAdEntity() {
        return adEntity;
    }
}
