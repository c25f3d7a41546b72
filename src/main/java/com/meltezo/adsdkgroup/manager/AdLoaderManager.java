/*
 * Routes ad load requests through a PosAdLoader kept per posId, and wraps each raw ad SDK result
 * into the library's own data types before handing it to the caller. The loaders map is filled
 * lazily by getLoader. Every load method and getLoader is synchronized on the singleton, so map
 * lookups and inserts share one lock. Except for splash, each method passes an adapter callback
 * that checks the caller's callback for null, builds a wrapper from the ad and the current config,
 * and forwards failures unchanged. Splash loading uses the SDK listener directly, reports success
 * or failure with elapsed time through HitProperty, and calls the callback without a null check.
 */
package com.meltezo.adsdkgroup.manager;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.helper.SdkLogger;
import com.meltezo.adsdkgroup.hit.HitProperty;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.CAdDataTTDraw;
import com.meltezo.adsdkgroup.model.CAdDataTTDrawTemplate;
import com.meltezo.adsdkgroup.model.CAdDataTTFeed;
import com.meltezo.adsdkgroup.model.CAdDataTTTemplate;
import com.meltezo.adsdkgroup.model.splash.CAdDataTTSplash;
import com.meltezo.adsdkgroup.model.task.AdDownLoadTaskData;
import com.meltezo.adsdkgroup.model.splash.CAdSplashData;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;
import com.meltezo.adsdkgroup.model.video.CAdVideoTTDraw;
import com.meltezo.adsdkgroup.model.video.CAdVideoTTDrawTemplate;
import com.meltezo.adsdkgroup.model.video.CAdVideoTTFullVideo;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载管理类 对相同posid采用单例方式加载广告
 */
public class AdLoaderManager {

    /**
     * Keyed by config.getPosId(). This class never removes entries, so a loader is built with the
     * first config seen for its posId, while later requests only contribute the config used to
     * wrap the result.
     */
    private Map<String, PosAdLoader> loaders = new HashMap<>();

    /**
     * The holder class is initialized by the JVM on the first getInstance call, so INSTANCE is
     * created lazily and exactly once without explicit locking.
     */
    private static class Holder {
        private static final AdLoaderManager INSTANCE = new AdLoaderManager();
    }

    /**
     * Private so getInstance is the only way in, keeping a single shared loaders map.
     */
    private AdLoaderManager() {

    }

    public static AdLoaderManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Feed ads are the only type here also passed to AdDownLoadTaskData.tryAddAdData before the
     * callback fires. With a null callback the ad is neither wrapped nor registered there.
     */
    public synchronized void loadFeedAd(@NonNull final BaseAdRequestConfig config, final AdLoadCallback<CAdData> callback) {
        getLoader(config).loadFeedAd(new AdLoadCallback<TTFeedAd>() {
            @Override
            public void onAdLoad(TTFeedAd o) {
                onFeedAdLoaded(o);
            }

            public void onFeedAdLoaded(TTFeedAd ad) {
                if (callback != null) {
                    CAdData data = new CAdDataTTFeed(ad, config);
                    AdDownLoadTaskData.getInstance().tryAddAdData(data);
                    callback.onAdLoad(data);
                }
            }

            @Override
            public void onAdFail(String msg) {
                if (callback != null) {
                    callback.onAdFail(msg);
                }
            }
        });
    }

    /**
     * Shares loadDrawFeedAd with loadDrawVideoAd; the two differ only in wrapping the result as
     * CAdDataTTDraw (CAdData) instead of CAdVideoTTDraw.
     */
    public synchronized void loadDrawFeedAd(@NonNull final BaseAdRequestConfig config, final AdLoadCallback<CAdData> callback) {
        getLoader(config).loadDrawFeedAd(new AdLoadCallback<TTDrawFeedAd>() {
            @Override
            public void onAdLoad(TTDrawFeedAd o) {
                onDrawFeedAdLoaded(o);
            }

            public void onDrawFeedAdLoaded(TTDrawFeedAd ad) {
                if (callback != null) {
                    callback.onAdLoad(new CAdDataTTDraw(ad, config));
                }
            }

            @Override
            public void onAdFail(String msg) {
                if (callback != null) {
                    callback.onAdFail(msg);
                }
            }
        });
    }

    /**
     * Same loader call as loadDrawFeedAd, but the result is delivered as video data through
     * CAdVideoTTDraw.
     */
    public synchronized void loadDrawVideoAd(@NonNull final BaseAdRequestConfig config, final AdLoadCallback<CAdVideoData> callback) {
        getLoader(config).loadDrawFeedAd(new AdLoadCallback<TTDrawFeedAd>() {
            @Override
            public void onAdLoad(TTDrawFeedAd o) {
                onDrawFeedAdLoaded(o);
            }

            public void onDrawFeedAdLoaded(TTDrawFeedAd ad) {
                if (callback != null) {
                    callback.onAdLoad(new CAdVideoTTDraw(ad, config));
                }
            }

            @Override
            public void onAdFail(String msg) {
                if (callback != null) {
                    callback.onAdFail(msg);
                }
            }
        });
    }

    public synchronized void loadSplashAd(@NonNull final BaseAdRequestConfig config, final AdLoadCallback<CAdSplashData> callback) {
        SdkLogger.debug("adSdk **** splash TT load "+config.getAdid());
        // Taken before the request so the "minus" field in each hit is the request latency in
        // milliseconds, e.g. start 1000 and onTimeout at 4000 gives minus 3000.
        final long start = System.currentTimeMillis();
        // Unlike the other calls, the posId is passed to the loader explicitly.
        getLoader(config).loadSplashAd(config.getPosId(),new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                SdkLogger.debug("adSdk **** splash TT load error"+config.getAdid());
                // The error hit carries the SDK message and code in element_page, e.g. "msg:no
                // fill,code:20001", which separates it from the timeout hit.
                HitProperty.hit("AdData")
                        .put("ad_action", "splash_ad_request_fail")
                        .put("product", AdSdkManager.getInstance().getUserProperty().getProduct())
                        .put("minus", System.currentTimeMillis() - start)
                        .put("element_page", "msg:" + s + ",code:" + i)
                        .put("ad_type",config.getAdType())
                        .send();
                // The callback is dereferenced without a null check here, so callers of
                // loadSplashAd must pass one. The failure text has the form "AdType:<type>
                // msg:<s>@<adid>".
                callback.onAdFail("AdType:"+config.getAdType()+"  msg:" + s + "@"+config.getAdid());
            }

            @Override
            public void onTimeout() {
                SdkLogger.debug("adSdk **** splash TT load timeout"+config.getAdid());
                // Logged with the same "splash_ad_request_fail" action as an error; only
                // element_page "timeout" tells them apart.
                HitProperty.hit("AdData")
                        .put("ad_action", "splash_ad_request_fail")
                        .put("product", AdSdkManager.getInstance().getUserProperty().getProduct())
                        .put("minus", System.currentTimeMillis() - start)
                        .put("element_page", "timeout")
                        .put("ad_type",config.getAdType())
                        .send();
                callback.onAdFail("AdType:"+config.getAdType()+"  msg:timeout@" + config.getAdid());
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                SdkLogger.debug("adSdk **** splash TT load success"+config.getAdid());
                // The success hit has no element_page field.
                HitProperty.hit("AdData")
                        .put("ad_action", "splash_ad_request_success")
                        .put("product", AdSdkManager.getInstance().getUserProperty().getProduct())
                        .put("minus", System.currentTimeMillis() - start)
                        .put("ad_type",config.getAdType())
                        .send();
                callback.onAdLoad(new CAdDataTTSplash(ttSplashAd, config));
            }
        });
    }

    /**
     * Full screen video results are wrapped as CAdVideoTTFullVideo.
     */
    public synchronized void loadVideoAd(@NonNull final BaseAdRequestConfig config, final AdLoadCallback<CAdVideoData> callback) {
        getLoader(config).loadFullScreenVideoAd(new AdLoadCallback<TTFullScreenVideoAd>() {
            @Override
            public void onAdLoad(TTFullScreenVideoAd ad) {
                onFullScreenVideoAdLoaded(ad);
            }

            public void onFullScreenVideoAdLoaded(TTFullScreenVideoAd ad) {
                if (callback != null) {
                    callback.onAdLoad(new CAdVideoTTFullVideo(ad, config));
                }
            }

            @Override
            public void onAdFail(String msg) {
                if (callback != null) {
                    callback.onAdFail(msg);
                }
            }
        });
    }

    /**
     * The activity plays no part in loading; the adapter holds it until the ad arrives and passes
     * it into CAdDataTTTemplate.
     */
    public synchronized void loadTemplateAd(final Activity activity, @NonNull final BaseAdRequestConfig config, final AdLoadCallback<CAdData> callback) {
        getLoader(config).loadExpressAd(new AdLoadCallback<TTNativeExpressAd>() {

            @Override
            public void onAdLoad(TTNativeExpressAd o) {
                onTemplateAdLoaded(o);
            }

            public void onTemplateAdLoaded(TTNativeExpressAd ad) {
                if (callback != null) {
                    callback.onAdLoad(new CAdDataTTTemplate(activity, ad, config));
                }
            }

            @Override
            public void onAdFail(String msg) {
                if (callback != null) {
                    callback.onAdFail(msg);
                }
            }
        });
    }

    /**
     * Shares loadDrawExpressAd with loadExpressDrawVideoAd; this one wraps the result as
     * CAdDataTTDrawTemplate for the CAdData callback.
     */
    public synchronized void loadDrawTemplateAd(final Activity activity, @NonNull final BaseAdRequestConfig config, final AdLoadCallback<CAdData> callback) {
        getLoader(config).loadDrawExpressAd(new AdLoadCallback<TTNativeExpressAd>() {

            @Override
            public void onAdLoad(TTNativeExpressAd o) {
                onDrawTemplateAdLoaded(o);
            }

            public void onDrawTemplateAdLoaded(TTNativeExpressAd ad) {
                if (callback != null) {
                    callback.onAdLoad(new CAdDataTTDrawTemplate(activity, ad, config));
                }
            }

            @Override
            public void onAdFail(String msg) {
                if (callback != null) {
                    callback.onAdFail(msg);
                }
            }
        });
    }

    /**
     * Same loader call as loadDrawTemplateAd, but the ad is delivered as video data through
     * CAdVideoTTDrawTemplate.
     */
    public synchronized void loadExpressDrawVideoAd(final Activity activity, @NonNull final BaseAdRequestConfig config, final AdLoadCallback<CAdVideoData> callback) {
        getLoader(config).loadDrawExpressAd(new AdLoadCallback<TTNativeExpressAd>() {

            @Override
            public void onAdLoad(TTNativeExpressAd o) {
                onDrawTemplateVideoAdLoaded(o);
            }

            public void onDrawTemplateVideoAdLoaded(TTNativeExpressAd ad) {
                if (callback != null) {
                    callback.onAdLoad(new CAdVideoTTDrawTemplate(activity, ad, config));
                }
            }

            @Override
            public void onAdFail(String msg) {
                if (callback != null) {
                    callback.onAdFail(msg);
                }
            }
        });
    }

    /**
     * Returns the cached loader for the posId or creates and stores one. For example, two configs
     * with posId "A" share the loader built from whichever arrived first.
     */
    public synchronized PosAdLoader getLoader(@NonNull final BaseAdRequestConfig config) {
        String posId = config.getPosId();
        PosAdLoader posAdLoader = loaders.get(posId);
        if (posAdLoader == null) {
            posAdLoader = new PosAdLoader(config);
            loaders.put(posId, posAdLoader);
        }
        return posAdLoader;
    }
}
