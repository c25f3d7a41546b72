/*
 * Singleton that preloads at most one ad per ad type in the background and hands them out later.
 * setCacheConfig stores a JSON object keyed by ad-type strings and calls initCache. initCache
 * groups the types by their first four characters and posts a delayed MSG_CACHE_LOAD. loadCache
 * splits each group in two and runs one ImageCacheLoader_new per half on the thread pool; loaded
 * ads land in videoCacheMap, and finished counts add up until the run ends. getAd serves an entry
 * and removes it, or falls back to a live request when no cache config exists. checkCacheNeedLoad
 * schedules another run for missing or expired types. isLoading keeps runs from overlapping.
 */
package com.meltezo.adsdkgroup.model.cache;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.callback.LoadFinishListener;
import com.meltezo.adsdkgroup.callback.SimpleAdLoadCallback;
import com.meltezo.adsdkgroup.config.AdConfigData;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.helper.PrefsHelper;
import com.meltezo.adsdkgroup.helper.SdkLogger;
import com.meltezo.adsdkgroup.hit.HitProperty;
import com.meltezo.adsdkgroup.hit.SdkHit;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.task.AdConfig;
import com.meltezo.adsdkgroup.utils.ActivityTracker;
import com.meltezo.adsdkgroup.utils.CollectionUtils;
import com.meltezo.adsdkgroup.utils.JsonUtils;
import com.meltezo.adsdkgroup.utils.ThreadPoolHelper;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description: 静态广告缓存管理
 */
public class ImageAdCacheManager {

    private static ImageAdCacheManager instance;
    private Activity activity;
    /**
     * Maps ad type to one cached ad. getAd removes an entry when it serves it, and a later load of
     * the same type replaces the old entry.
     */
    private ConcurrentHashMap<Integer, CAdData> videoCacheMap;
    /**
     * Lazily filled store of parsed per-type configs from getCacheConfigByType; getAd also writes
     * request ids into these entries.
     */
    private ConcurrentHashMap<Integer, AdConfig.CacheConfig> cacheConfigs;
    //缓存配置信息
    private JsonObject splashAdCacheConfig;
    private final int MSG_CACHE_LOAD = 1;
    private final int MSG_CACHE_RELOAD = 2;
    /**
     * Running total of finished types reported through onFinish, compared with
     * needCacheTypes.size() to detect the end of a run.
     */
    private int initCacheIndex;
    private long startTime;
    /**
     * Maps a group key (first four characters of the type) to the type strings in that group.
     */
    private ConcurrentHashMap<String, List<String>> needCacheType;
    private CopyOnWriteArrayList<String> needCacheTypes;
    private CopyOnWriteArrayList<String> cacheTypes;//全部开启的默认广告位
    /**
     * True from scheduling until onFinish sees every type done; while set, initCache and
     * checkCacheNeedLoad do nothing.
     */
    private boolean isLoading;

    /**
     * Cleared by the first hitFinish; while still true, a first run that cached nothing triggers
     * one retry.
     */
    private boolean isFirst = true;
    private boolean isTryAgain = false;//该冷启动时间是否重新尝试缓存，主旨做一次重新尝试

    /**
     * Creates and initialises the instance on first use.
     */
    public static ImageAdCacheManager getInstance() {

        if (instance == null) {
            instance = new ImageAdCacheManager();
            instance.init();
        }
        return instance;
    }

    private void init() {
        videoCacheMap = new ConcurrentHashMap<>();
        cacheConfigs = new ConcurrentHashMap<>();
        // hitFinish reports elapsed time from this moment.
        startTime = System.currentTimeMillis();
    }


    public ImageAdCacheManager() {

    }

    public void setCacheConfig(JsonObject config) {
        splashAdCacheConfig = config;
        // If a run is already in progress, initCache returns early and the new config is only used
        // by later calls.
        initCache();
    }

    /**
     * 读取缓存，若没有则请求
     *
     * @param activity       上下文
     * @param requestConfig  请求参数
     * @param simpleCallBack 回调结果
     */
    public void getAd(Activity activity, final BaseAdRequestConfig requestConfig, final SimpleAdLoadCallback<CAdData> simpleCallBack) {
        // With no cache config at all, the caller is told noConfig and then gets a direct load.
        // The result arrives through loaded or noCache.
        if (splashAdCacheConfig == null) {
            simpleCallBack.noConfig();
            AdSdkManager.getInstance().loadAdByType(activity, requestConfig, new AdLoadCallback<CAdData>() {
                @Override
                public void onAdLoad(CAdData cAdData) {
                    simpleCallBack.loaded(cAdData);
                }

                @Override
                public void onAdFail(String error) {
                    SdkLogger.debug("adSdk **** " + "缓存配置为空 请求第三方失败:" + error);
                    simpleCallBack.noCache();
                }
            });
            return;
        }
        int adType = requestConfig.getAdType();
        AdConfig.CacheConfig cacheConfig = getCacheConfigByType(adType);
        if (cacheConfig == null) {
            simpleCallBack.noConfig();
            SdkLogger.debug("adSdk **** " + "缓存配置为空 请求第三方:" + requestConfig.getAdType());
            AdSdkManager.getInstance().loadAdByType(activity, requestConfig, new AdLoadCallback<CAdData>() {
                @Override
                public void onAdLoad(CAdData cAdData) {
                    simpleCallBack.loaded(cAdData);
                }

                @Override
                public void onAdFail(String error) {
                    SdkLogger.debug("adSdk **** " + "缓存配置为空 请求第三方失败:" + error);
                    simpleCallBack.noCache();
                }
            });
            return;
        }

        CAdData adData = videoCacheMap.get(requestConfig.getAdType());
        if (adData == null) {
            simpleCallBack.noCache();
            // On a miss the caller hears noCache plus the configured count through loadMore.
            simpleCallBack.loadMore(cacheConfig.num);
            return;
        }
        long time = System.currentTimeMillis();
        //判断是否过期
        if (time - adData.getCreateTime() > cacheConfig.timeout * 1000) {
            videoCacheMap.remove(requestConfig.getAdType());
            SdkHit.hit("cache_load_time_over", 0, 0L, "cache", 0, false, false, false, 0);
            SdkLogger.debug("adSdk **** " + "移除过期广告 :" + requestConfig.getAdType());
            simpleCallBack.noCache();
            return;
        }
        SdkLogger.debug("adSdk **** " + "未过期");
        // Removed before it is handed out, so each cached ad is served at most once.
        videoCacheMap.remove(requestConfig.getAdType());
        cacheConfig.posId = requestConfig.getPosId();
        cacheConfig.adId = requestConfig.getAdid();
        cacheConfigs.put(requestConfig.getAdType(), cacheConfig);
        // The cached ad was loaded without this request's details, so its config takes the
        // caller's adExt and adPage before it is returned.
        adData.getConfig().setAdExt(requestConfig.getAdExt());
        adData.getConfig().setAdPage(requestConfig.getAdPage());
        adData.setCache(true);
        simpleCallBack.loaded(adData);
    }


    public AdConfig.CacheConfig getCacheConfigByType(int type) {
        // A stored entry wins. Otherwise the JSON child named by the type's decimal string is
        // parsed and stored. The result is null when neither exists.
        if (cacheConfigs.containsKey(type)) {
            return cacheConfigs.get(type);
        } else if (splashAdCacheConfig != null) {
            JsonObject jsonObject = splashAdCacheConfig.getAsJsonObject(String.valueOf(type));
            if (jsonObject != null) {
                AdConfig.CacheConfig cacheConfig = JsonUtils.fromJson2(jsonObject.toString(), AdConfig.CacheConfig.class);
                cacheConfigs.put(type, cacheConfig);
                return cacheConfig;
            }
        }
        return null;
    }

    /**
     * 埋点
     */
    private void hitFinish() {
        if (isFirst && videoCacheMap != null) {
            isFirst = false;
            // Reports only while the stored AD_REPORT_COUNT is below 10000; element_page carries
            // the number of cached types.
            boolean hitFlag = PrefsHelper.getInt("AD_REPORT_COUNT", new int[]{0}) < 10000;
            if (hitFlag) {
                HitProperty.hit("AdData")
                        .put("ad_action", "image_cache_finish")
                        .put("element_page", videoCacheMap.keySet().size())
                        .put("product", AdSdkManager.getInstance().getUserProperty().getProduct())
                        .put("minus", System.currentTimeMillis() - startTime)
                        .put("element_name", AdSdkManager.coldBootFlag5)
                        .send();
                AdSdkManager.coldBootFlag5 = false;
            }
        }
    }

    /**
     * 发起缓存任务
     */
    private void initCache() {
        //任务进行中或无配置无法加载
        if (splashAdCacheConfig == null || isLoading) {
            SdkLogger.debug("adSdk **** " + "静态图任务进行中或未配置");
            return;
        }
        // needCacheType is reused across runs. It is created or emptied here so the groups are
        // rebuilt from scratch.
        if (needCacheType == null) {
            needCacheType = new ConcurrentHashMap<>();
        } else {
            needCacheType.clear();
        }
        // Counting restarts for the new run.
        initCacheIndex = 0;
        Set<String> keySet = splashAdCacheConfig.keySet();
        //需要的缓存请求配置
        needCacheTypes = new CopyOnWriteArrayList<>(keySet);
        cacheTypes = new CopyOnWriteArrayList<>(keySet);
        isLoading = true;
        //开启缓存任务
        for (String adType : needCacheTypes) {
            // Types sharing the first four characters fall in one group. For example, "10023" and
            // "10024" both go under "1002", and "12" stays "12".
            String type = adType.length() > 4 ? adType.substring(0, 4) : adType;
            if (needCacheType.containsKey(type)) {
                needCacheType.get(type).add(adType);
            } else {
                ArrayList<String> list = new ArrayList<>();
                list.add(adType);
                needCacheType.put(type, list);
            }
        }

        //启动后缓存
        handler.sendEmptyMessageDelayed(MSG_CACHE_LOAD, AdConfigData.getInstance().getConfig().cacheDelayTime * 1000);
    }

    /**
     * Created without a Looper, so it binds to the looper of the thread that builds the singleton.
     * Only MSG_CACHE_LOAD is acted on.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CACHE_LOAD:
                    loadCache();
                    break;
            }
            return false;
        }
    });

    /**
     * 缓存每个模块广告
     */
    private void loadCache() {
        // One listener is shared by every loader in this run, so all their onFinish counts add
        // into initCacheIndex.
        LoadFinishListener<CAdData> cacheLoadCall = new LoadFinishListener<CAdData>() {
            @Override
            public void onLoad(CAdData cAdData) {
                if (cAdData != null) {
                    videoCacheMap.put(cAdData.getConfig().getAdType(), cAdData);
                }
            }

            @Override
            public void onFinish(int num) {
                // Locked because onFinish is called from thread-pool tasks that may finish
                // concurrently.
                synchronized (ImageAdCacheManager.class) {
                    initCacheIndex += num;
                    if (initCacheIndex >= needCacheTypes.size()) {
                        SdkLogger.debug("adSdk cacheLoader **** " + "onFinish");
                        isLoading = false;

                        // hitFinish below clears isFirst in the same block, so this retry happens
                        // at most once.
                        if (isFirst && videoCacheMap.size() == 0) {
                            isTryAgain = true;
                            SdkHit.hit("cache_load_again_start", 0, 0L, "cache", 0, false, false, false, 0);
                            // Set to null so initCache builds a fresh map for the retry.
                            needCacheType = null;
                            initCache();
                        }

                        if (isTryAgain) {
                            isTryAgain = false;
                            String msg = videoCacheMap.size() == 0 ? "0" : videoCacheMap.size() + "";
                            SdkHit.hit("cache_load_again_end_" + msg, 0, 0L, "cache", 0, false, false, false, 0);
                        }

                        hitFinish();
                    }
                }
            }
        };
        //开启缓存任务
        for (String adType : needCacheType.keySet()) {
            //分2线程
            List<String> list = needCacheType.get(adType);
            if (CollectionUtils.isEmpty(list)) {
                continue;
            }
            // The first half takes the smaller share. For example, 5 types split into 2 and 3; a
            // single type gives an empty first list and one type in the second.
            int harf = list.size() / 2;
            List<String> qtypesOne = new ArrayList<>();
            qtypesOne.addAll(needCacheType.get(adType).subList(0, harf));
            List<String> qtypesTwo = new ArrayList<>();
            qtypesTwo.addAll(needCacheType.get(adType).subList(harf, list.size()));
            getCacheFromThreadPool(cacheLoadCall, qtypesOne, qtypesTwo);
        }
    }

    /**
     * Both halves share loadTime. getActivity is read when each task runs on the pool, not when it
     * is queued.
     */
    private void getCacheFromThreadPool(final LoadFinishListener<CAdData> cacheLoadCall, final List<String> type1, final List<String> type2) {
        final long loadTime = System.currentTimeMillis();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                new ImageCacheLoader_new(getActivity(), cacheLoadCall, type1).start(loadTime);
            }
        };
        ThreadPoolHelper.getInstance().getExecutor().execute(task);

        Runnable task2 = new Runnable() {
            @Override
            public void run() {
                new ImageCacheLoader_new(getActivity(), cacheLoadCall, type2).start(loadTime);
            }
        };
        ThreadPoolHelper.getInstance().getExecutor().execute(task2);
    }


    /**
     * 检测缓存状态
     * <p>
     * 此接口调用会进行缓存检测，加载中状态则不重新加载任务
     */
    public void checkCacheNeedLoad() {

        // The current isLoading value is logged before the early-return check below.
        HitProperty.hit("AdData")
                .put("ad_action", "config_cache_image_is_loading")
                .put("product", AdSdkManager.getInstance().getUserProperty().getProduct())
                .put("ad_page", String.valueOf(isLoading))
                .send();
        //加载中或无配置无法加载
        SdkLogger.debug("adSdk **** " + "静态图检测缓存状态");
        if (splashAdCacheConfig == null || isLoading) {
            SdkLogger.debug("adSdk **** " + "任务进行中或未配置");
            return;
        }

        // Relies on initCache having created these collections, which the first setCacheConfig
        // does while no run is active.
        initCacheIndex = 0;
        needCacheType.clear();
        needCacheTypes.clear();
        cacheTypes.clear();

        ArrayList<String> arrayList = new ArrayList<>(splashAdCacheConfig.keySet());
        //配置初始化
        cacheTypes.addAll(arrayList);

        for (String adType : cacheTypes) {
            // Config keys must be decimal integers; any other key throws NumberFormatException
            // here.
            int adIndex = Integer.parseInt(adType);
            AdConfig.CacheConfig cacheConfig = getCacheConfigByType(adIndex);
            if (cacheConfig == null) {
                continue;
            }
            //校验该广告位是否过期
            if (videoCacheMap.containsKey(adIndex)) {
                long timeNow = System.currentTimeMillis();
                CAdData adDataGdt = videoCacheMap.get(adIndex);
                // An expired entry is left in the map and rescheduled; the next load for that type
                // overwrites it. Fresh entries are skipped.
                if ((timeNow - adDataGdt.getCreateTime()) > cacheConfig.timeout * 1000) {
                    SdkLogger.debug("adSdk **** " + "加入缓存任务：adType:" + adIndex);
                    needCacheTypes.add(adType);
                }
                continue;
            }
            SdkLogger.debug("adSdk **** " + "加入缓存任务：adType:" + adIndex);
            needCacheTypes.add(adType);
        }
        // When every type is present and fresh, no run starts and isLoading stays false.
        if (!CollectionUtils.isNotEmpty(needCacheTypes)) {
            return;
        }
        isLoading = true;
        for (String adType : needCacheTypes) {
            //重组需要缓存的广告位并均分
            String type = adType.length() > 4 ? adType.substring(0, 4) : adType;
            if (needCacheType.containsKey(type)) {
                needCacheType.get(type).add(adType);
            } else {
                ArrayList<String> list = new ArrayList<>();
                list.add(adType);
                needCacheType.put(type, list);
            }
        }
        SdkLogger.debug("adSdk **** " + "开始缓存任务：" + needCacheTypes.size());
        //1秒后缓存
        handler.sendEmptyMessageDelayed(MSG_CACHE_LOAD, 1000);
    }


    private Activity getActivity() {
        // The current activity is used when there is one; otherwise the last one seen is reused.
        Activity current = ActivityTracker.getCurrentActivity();
        if (current != null) {
            activity = current;
        }
        // Returns null if no activity has ever been seen.
        return activity;

    }

    /**
     * Only drops cached ads; configs, groups and isLoading are left as they are.
     */
    public void clearCache() {
        if (videoCacheMap != null) {
            videoCacheMap.clear();
        }

    }


}
