/*
 * Loads native ads for one position ID through the unified native ad SDK, keeping a cache of
 * loaded ads and a FIFO queue of callers waiting for one. loadAd hands out a cached ad at once and
 * refills when the cache drops below the configured count; with an empty cache it queues the
 * caller and requests. The SDK listener, created once per loader, appends each batch to the cache
 * and gives the first ad to the oldest waiting callback, or reports the failure to it.
 */
package com.meltezo.adsdkgroup.gdt;

import androidx.annotation.NonNull;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.utils.CollectionUtils;
import com.meltezo.adsdkgroup.utils.StringUtils;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader {

    private String appId;
    private NativeUnifiedAD nativeAd;
    private BaseAdRequestConfig config;


    /**
     * Created lazily in onADLoaded, so it is null until the first SDK result; the isNotEmpty
     * checks handle that.
     */
    private List<NativeUnifiedADData> loadedAds;
    /**
     * FIFO queue: each SDK result, whether a batch, an empty batch or an error, serves at most the
     * oldest waiting callback.
     */
    private List<AdLoadCallback<NativeUnifiedADData>> pendingListeners;

    public NativeAdLoader(@NonNull BaseAdRequestConfig config) {
        this.config = config;
        setAppId(config.getAppId());
        pendingListeners = new ArrayList<>();
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Example: adCount 3 and two cached ads; the caller gets one, and since 1 < 3 a request goes
     * out with no listener, so that batch mostly fills the cache.
     */
    public synchronized void loadAd(@NonNull AdLoadCallback<NativeUnifiedADData> listener) {
        if (CollectionUtils.isNotEmpty(loadedAds)) {
            listener.onAdLoad(loadedAds.remove(0));
            if (CollectionUtils.size(loadedAds) < config.getAdCount()) {
                requestAd(config.getPosId(), null);
            }
        } else {
            requestAd(config.getPosId(), listener);
        }
    }

    /**
     * The listener is queued before the IDs are checked; with an empty appId or posId it gets
     * onAdFail("") at once and no request is made.
     */
    private synchronized void requestAd(String posId, AdLoadCallback<NativeUnifiedADData> listener) {
        if (listener != null) {
            pendingListeners.add(listener);
        }

        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(posId)) {
            if (listener != null) {
                listener.onAdFail("");
            }
            return;
        }

        // The SDK object is built once, with the posId of the first request, and reused for every
        // later loadData.
        if (nativeAd == null) {
            nativeAd = new NativeUnifiedAD(AdSdkManager.getInstance().getContext(), appId, posId, new NativeADUnifiedListener() {


                @Override
                public void onADLoaded(List<NativeUnifiedADData> adList) {
                    if (loadedAds == null) {
                        loadedAds = new ArrayList<>();
                    }
                    if (CollectionUtils.isNotEmpty(adList)) {
                        // The whole batch joins the cache, but only one ad goes to one waiting
                        // listener; the rest wait for later loadAd calls.
                        loadedAds.addAll(adList);
                        if (CollectionUtils.isNotEmpty(pendingListeners)) {
                            AdLoadCallback<NativeUnifiedADData> listener = pendingListeners.remove(0);
                            if (listener != null) {
                                listener.onAdLoad(loadedAds.remove(0));
                            }
                        }
                    } else {
                        if (CollectionUtils.isNotEmpty(pendingListeners)) {
                            AdLoadCallback<NativeUnifiedADData> listener = pendingListeners.remove(0);
                            if (listener != null) {
                                listener.onAdFail("");
                            }
                        }
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    if (CollectionUtils.isNotEmpty(pendingListeners)) {
                        AdLoadCallback<NativeUnifiedADData> listener = pendingListeners.remove(0);
                        if (listener != null) {
                            listener.onAdFail("load gdt ad fail !!!" + adError.getErrorCode() + adError.getErrorMsg());
                        }
                    }
                }
            });
        }
        // An adCount of 0 is raised to 1 in the shared config itself, so later reads of the count
        // see 1 too.
        if (config.getAdCount() == 0) {
            config.setAdCount(1);
        }
        nativeAd.loadData(config.getAdCount());
    }

}
