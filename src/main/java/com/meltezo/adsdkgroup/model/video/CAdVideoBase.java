package com.meltezo.adsdkgroup.model.video;

import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

import java.util.List;
import java.util.Map;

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

    /** A source's load failed: the caller hears why. */
    protected void loadFailed(AdLoadCallback<CAdVideoData> callback, int code, String msg) {
        callback.onAdFail("AdType:" + config.getAdType() + " msg:" + code + ":" + msg);
    }

    /** A source's ads arrived: the first one is this ad, none fails the load. */
    protected void loaded(AdLoadCallback<CAdVideoData> callback, List<T> ads) {
        if (ads == null || ads.isEmpty()) {
            callback.onAdFail("AdType:" + config.getAdType() + " msg:no ad");
            return;
        }
        adEntity = ads.get(0);
        callback.onAdLoad(this);
    }

    /** A TT ad's eCPM: the "price" of its media extra info, 0 when it has none. */
    protected static int ttPrice(Map<String, Object> extra) {
        Object price = extra.get("price");
        return price instanceof Number ? ((Number) price).intValue() : 0;
    }
}
