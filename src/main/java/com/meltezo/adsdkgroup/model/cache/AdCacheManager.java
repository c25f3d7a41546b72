package com.meltezo.adsdkgroup.model.cache;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.callback.SimpleAdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.helper.SdkLogger;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.task.AdConfig;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;
import com.meltezo.adsdkgroup.utils.ActivityTracker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad pre-cache. Its config ({adType: {num, timeout}}, set by setCacheConfig) names the types
 * to keep loaded; each keeps one ad (image or video), served once and dropped after timeout s.
 * Types without a config answer noConfig, so the caller loads them itself.
 */
public class AdCacheManager {

    private static final AdCacheManager INSTANCE = new AdCacheManager();

    private final Map<Integer, AdConfig.CacheConfig> configs = new ConcurrentHashMap<>();
    private final Map<Integer, BaseAdRequestConfig> requests = new ConcurrentHashMap<>();
    private final Map<Integer, Object> ads = new ConcurrentHashMap<>();
    private final Map<Integer, Long> loadTimes = new ConcurrentHashMap<>();
    private final Map<Integer, Boolean> loading = new ConcurrentHashMap<>();

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    public void setCacheConfig(JsonObject config) {
        configs.clear();
        for (String key : config.keySet()) {
            JsonObject item = config.getAsJsonObject(key);
            AdConfig.CacheConfig cacheConfig = new AdConfig.CacheConfig();
            cacheConfig.num = item.has("num") ? item.get("num").getAsInt() : 1;
            cacheConfig.timeout = item.has("timeout") ? item.get("timeout").getAsInt() : 0;
            configs.put(Integer.parseInt(key), cacheConfig);
        }
    }

    public void getAd(BaseAdRequestConfig config, SimpleAdLoadCallback callback) {
        get(config, callback);
    }

    public void getVideoAd(BaseAdRequestConfig config, SimpleAdLoadCallback callback) {
        get(config, callback);
    }

    @SuppressWarnings("unchecked")
    private void get(BaseAdRequestConfig config, SimpleAdLoadCallback callback) {
        int type = config.getAdType();
        AdConfig.CacheConfig cacheConfig = configs.get(type);
        if (cacheConfig == null) {
            callback.noConfig();
            return;
        }
        requests.put(type, config);
        Object ad = ads.remove(type);
        Long loadTime = loadTimes.remove(type);
        if (ad == null || loadTime == null || System.currentTimeMillis() - loadTime > cacheConfig.timeout * 1000L) {
            callback.noCache();
            callback.loadMore(cacheConfig.num);
            checkCacheNeedLoad();
            return;
        }
        callback.loaded(ad);
    }

    /** Loads each configured type whose slot is known and has no fresh ad, on the current page. */
    public void checkCacheNeedLoad() {
        Activity activity = ActivityTracker.getCurrentActivity();
        if (activity == null) return;
        for (Map.Entry<Integer, AdConfig.CacheConfig> entry : configs.entrySet()) {
            final int type = entry.getKey();
            BaseAdRequestConfig request = requests.get(type);
            Long loadTime = loadTimes.get(type);
            boolean fresh = ads.containsKey(type) && loadTime != null
                    && System.currentTimeMillis() - loadTime <= entry.getValue().timeout * 1000L;
            if (request == null || fresh || Boolean.TRUE.equals(loading.get(type))) continue;
            loading.put(type, true);
            SdkLogger.debug("adSdk **** cache load " + type);
            if (isVideo(type)) {
                AdSdkManager.getInstance().loadVideoAdByType(activity, request, this.<CAdVideoData>cacheLoad(type));
            } else {
                AdSdkManager.getInstance().loadAdByType(activity, request, this.<CAdData>cacheLoad(type));
            }
        }
    }

    /** A cache load's answer: the ad is kept, or a failure lets the next check try again. */
    private <T> AdLoadCallback<T> cacheLoad(final int type) {
        return new AdLoadCallback<T>() {
            @Override
            public void onAdLoad(T ad) {
                put(type, ad);
            }

            @Override
            public void onAdFail(String msg) {
                loading.remove(type);
            }
        };
    }

    private void put(int type, Object ad) {
        ads.put(type, ad);
        loadTimes.put(type, System.currentTimeMillis());
        loading.remove(type);
    }

    /** Video slot types (reward, full-screen and draw videos). */
    private static boolean isVideo(int type) {
        int base = type > 100000 ? type / 100 : type;
        base = base > 10000 ? base / 10 : base;
        switch (base) {
            case 8: case 100: case 1003: case 1004: case 1008: case 1015: case 1016: case 1018:
            case 1019: case 1022: case 1029: case 1055: case 1072:
                return true;
            default:
                return false;
        }
    }
}
