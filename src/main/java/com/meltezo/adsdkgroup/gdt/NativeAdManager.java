/*
 * Singleton that keeps one NativeAdLoader per position ID and adapts the loader's raw ads to the
 * CAdData model. loadNativeAd looks up or creates the loader, then wraps each delivered ad in
 * CAdDataGdtNative, registers it with AdDownLoadTaskData and hands it to the caller; failures pass
 * straight through.
 */
package com.meltezo.adsdkgroup.gdt;

import androidx.annotation.NonNull;

import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.CAdDataGdtNative;
import com.meltezo.adsdkgroup.model.task.AdDownLoadTaskData;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.HashMap;
import java.util.Map;

public class NativeAdManager {

    public static ADSize adSize = new ADSize(-1, -2);

    private Map<String, NativeAdLoader> loaders;

    private NativeAdManager() {
        loaders = new HashMap<>();
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * runs it exactly once.
     */
    private static class NativeAdManagerHolder {
        private final static NativeAdManager instance = new NativeAdManager();
    }

    /**
     * Keyed by posId only: a later config with the same posId reuses the loader built from the
     * first config, keeping its appId and config object.
     */
    private synchronized NativeAdLoader getLoader(@NonNull BaseAdRequestConfig config) {
        String posId = config.getPosId();
        NativeAdLoader loader = loaders.get(posId);
        if (loader == null) {
            loader = new NativeAdLoader(config);
            loaders.put(posId, loader);
        }
        return loader;
    }

    /**
     * A null callback is allowed: the loader still takes an ad from its cache, but it is neither
     * wrapped nor registered.
     */
    public synchronized void loadNativeAd(@NonNull final BaseAdRequestConfig config, final AdLoadCallback<CAdData> callback) {
        NativeAdLoader loader = getLoader(config);
        loader.loadAd(new AdLoadCallback() {
            @Override
            public void onAdLoad(Object data) {
                deliverAd((NativeUnifiedADData) data);
            }

            public void deliverAd(NativeUnifiedADData data) {
                if (callback != null) {
                    CAdData ad = new CAdDataGdtNative(data, config);
                    AdDownLoadTaskData.getInstance().tryAddAdData(ad);
                    callback.onAdLoad(ad);
                }
            }

            @Override
            public void onAdFail(String errMsg) {
                if (callback != null) {
                    callback.onAdFail(errMsg);
                }
            }
        });
    }


    public static NativeAdManager getInstance() {
        return NativeAdManagerHolder.instance;
    }
}
