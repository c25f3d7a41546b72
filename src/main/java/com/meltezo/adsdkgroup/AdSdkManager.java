/*
 * Holds the app's ad settings in a single shared instance and routes ad requests to the matching
 * loader. init must run first, because it stores the context and calls PrefsHelper.init; the three
 * SDK setup methods read stored preferences and use that context. Each SDK setup is skipped when
 * its stored switch is off and uses a stored app id in place of the one given when that stored id
 * is not empty. Ad loads first ask AdCacheManager and fall through to type-based dispatch only
 * when no cache policy is configured. Task launches leave their callback in MemoryStore under
 * "readTaskCall" for the started screen or link handler to find.
 */
package com.meltezo.adsdkgroup;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.callback.ReadTaskCallback;
import com.meltezo.adsdkgroup.callback.SimpleAdLoadCallback;
import com.meltezo.adsdkgroup.activity.ApkTaskActivity;
import com.meltezo.adsdkgroup.activity.H5TaskActivity;
import com.meltezo.adsdkgroup.api.ApiManager;
import com.meltezo.adsdkgroup.gdt.NativeAdManager;
import com.meltezo.adsdkgroup.extra.ExtraAdLoader;
import com.meltezo.adsdkgroup.manager.AdLoaderManager;
import com.meltezo.adsdkgroup.helper.LinkHandler;
import com.meltezo.adsdkgroup.helper.MemoryStore;
import com.meltezo.adsdkgroup.helper.PrefsHelper;
import com.meltezo.adsdkgroup.helper.SdkLogger;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.hit.HitProperty;
import com.meltezo.adsdkgroup.hit.SdkHit;
import com.meltezo.adsdkgroup.hit.UserProperty;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.CAdDataGdtTemplate2;
import com.meltezo.adsdkgroup.model.CAdDataJsAdTemplate;
import com.meltezo.adsdkgroup.model.CAdDataKsDraw;
import com.meltezo.adsdkgroup.model.CAdDataTTInteraction;
import com.meltezo.adsdkgroup.model.CAdDataTbsTemplate;
import com.meltezo.adsdkgroup.model.CAdDataZk;
import com.meltezo.adsdkgroup.model.Insert.CAdDataGDTInsert2;
import com.meltezo.adsdkgroup.model.Insert.CAdDataKSInterstitical;
import com.meltezo.adsdkgroup.model.Insert.CAdDataTTInsert;
import com.meltezo.adsdkgroup.model.banner.CAdDataGdtBanner;
import com.meltezo.adsdkgroup.model.banner.CAdDataTTBanner;
import com.meltezo.adsdkgroup.model.cache.AdCacheManager;
import com.meltezo.adsdkgroup.model.splash.CAdDataApiSplash;
import com.meltezo.adsdkgroup.model.splash.CAdDataGdtSplash;
import com.meltezo.adsdkgroup.model.splash.CAdDataKsSplash;
import com.meltezo.adsdkgroup.model.splash.CAdSplashData;
import com.meltezo.adsdkgroup.model.task.AdDownLoadTaskData;
import com.meltezo.adsdkgroup.model.video.CAdRewardZK;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;
import com.meltezo.adsdkgroup.model.video.CAdVideoGdtReward2;
import com.meltezo.adsdkgroup.model.video.CAdVideoKsDraw;
import com.meltezo.adsdkgroup.model.video.CAdVideoKsFull;
import com.meltezo.adsdkgroup.model.video.CAdVideoKsReward;
import com.meltezo.adsdkgroup.model.video.CAdVideoTTReward;
import com.meltezo.adsdkgroup.model.video.CAdVideoZK;
import com.meltezo.adsdkgroup.utils.ActivityTracker;
import com.meltezo.adsdkgroup.utils.PermissionUtils2;
import com.meltezo.adsdkgroup.utils.StringUtils;
import com.meltezo.adsdkgroup.utils.Ui;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTADManager;

public class AdSdkManager {
    /**
     * The last app id used to set up each SDK: the argument given, or the non-empty stored
     * override that replaced it.
     */
    private String ttAppId;
    private String ksAppId;
    private String gdtAppId;
    private String channel;
    /**
     * Set by init, where the second init passes its app id here.
     */
    private int appType;
    private Context appContext;
    private String appName;
    private UserProperty userProperty;
    /**
     * Read from ActivityTracker in init, then replaced by the second init's argument when that
     * argument is not empty.
     */
    private String deviceId;

    /**
     * Starts as true and is only read and written through isAdEnabled and setAdEnabled here.
     */
    private boolean adEnabled = true;
    private boolean debugEnabled;
    /**
     * Chooses which of the two TTAdSdk configurations initTouTiao builds.
     */
    private boolean ttAltInit;

    /**
     * All fifteen flags are public and static, are set to true together by applyColdBootFlags when
     * the user property reports a cold boot, and are never set back to false here.
     */
    public static boolean coldBootFlag1;
    public static boolean coldBootFlag2;
    public static boolean coldBootFlag3;
    public static boolean coldBootFlag4;
    public static boolean coldBootFlag5;
    public static boolean coldBootFlag6;
    public static boolean coldBootFlag7;
    public static boolean coldBootFlag8;
    public static boolean coldBootFlag9;
    public static boolean coldBootFlag10;
    public static boolean coldBootFlag11;
    public static boolean coldBootFlag12;
    public static boolean coldBootFlag13;
    public static boolean coldBootFlag14;
    public static boolean coldBootFlag15;

    private AdSdkManager() {}

    public static AdSdkManager getInstance() {
        // The holder class is loaded only on first use, and the JVM's class initialization makes
        // creating the instance thread-safe with no locking.
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final AdSdkManager instance = new AdSdkManager();
    }

    /**
     * Must run before the SDK setup methods and before createNotificationChannel, since those use
     * appContext and stored preferences; the assignments come first so createNotificationChannel
     * at the end finds the context.
     */
    public void init(Context appContext, String channel, int apptype, String appName, boolean ttAltInit) {
        this.appContext = appContext;
        this.channel = channel;
        this.appType = apptype;
        this.appName = appName;
        this.deviceId = ActivityTracker.getDeviceId(appContext);
        this.ttAltInit = ttAltInit;
        PrefsHelper.init(appContext);
        createNotificationChannel();
    }

    /**
     * The app's form (AdSdkClient): the app id is the app type, the version stands in for the app
     * name, and the device id given replaces the one read from the device.
     */
    public void init(Context appContext, String channel, int appId, String versionName, String deviceId) {
        // The deviceId override must come after this call, because the call sets deviceId from the
        // device; an empty or null argument keeps the value read from the device.
        init(appContext, channel, appId, versionName, false);
        if (StringUtils.isNotEmpty(deviceId)) {
            this.deviceId = deviceId;
        }
    }

    /**
     * 初始化快手sdk
     */
    public void initKuaishou(String ksAppId) {

        // 如果没开启快手就不初始化
        if (!PrefsHelper.getBoolean("IS_OPEN_KS", true)) {
            SdkLogger.debug("快手sdk未初始化");
            return;
        }

        // The argument is kept first and replaced only when a stored APPID_KS is not empty; for
        // example a stored value of "x" wins over the argument, while an empty stored value leaves
        // the argument in place.
        this.ksAppId = ksAppId;

        if (StringUtils.isNotEmpty(PrefsHelper.getString("APPID_KS"))) {
            this.ksAppId = PrefsHelper.getString("APPID_KS");
        }

        SdkLogger.debug("ksAppId:" + this.ksAppId);

        // appName comes from init and debugEnabled is read now, so setDebugEnabled has to be
        // called before this to take effect in the SDK.
        KsAdSDK.init(AdSdkManager.getInstance().getContext(), new SdkConfig.Builder()
                .appId(this.ksAppId)
                .appName(appName)
                .showNotification(true)
                .debug(debugEnabled)
                .build());
    }

    /**
     * 初始化头条sdk
     */
    public void initTouTiao(String ttAppId) {
        // 如果没开启tt就不初始化
        if (!PrefsHelper.getBoolean("IS_OPEN_TT", true)) {
            SdkLogger.debug("头条sdk未初始化");
            return;
        }

        this.ttAppId = ttAppId;

        // Same rule as the other SDK ids: a non-empty stored APPID_TT takes the place of the
        // argument.
        if (StringUtils.isNotEmpty(PrefsHelper.getString("APPID_TT"))) {
            this.ttAppId = PrefsHelper.getString("APPID_TT");
        }

        SdkLogger.debug("ttAppId:" + this.ttAppId);

        // Both outcomes are only logged; nothing records whether setup succeeded, so later loads
        // are attempted either way.
        TTAdSdk.InitCallback callback = new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                // 初始化成功
                SdkLogger.debug("adSdk **** tt init success：");
            }

            @Override
            public void fail(int code, String msg) {
                // 初始化失败
                SdkLogger.debug("adSdk **** tt init fail");
            }
        };
        // The two configurations differ only in directDownloadNetworkType, which gets no arguments
        // here and the arguments 4 and 3 in the other branch.
        if (ttAltInit) {
            TTAdSdk.init(appContext,
                    new TTAdConfig.Builder()
                            .appId(this.ttAppId)
                            .useTextureView(true) // 使用TextureView控件播放视频
                            .appName(appName)
                            .titleBarTheme(1)   // 落地页主题
                            .allowShowNotify(true) // 是否允许SDK展示通知栏提示
                            .allowShowPageWhenScreenLock(true) // 是否在锁屏场景支持展示广告落地页
                            .debug(debugEnabled)
                            .directDownloadNetworkType()
                            .supportMultiProcess(false)// 是否支持多进程
                            .debug(true)
                            .customController(new TTCustomController() {
                                @Override
                                public String getDevOaid() {
                                    // userProperty is read each time the SDK asks, so a property
                                    // set later through setUserProperty is picked up; before that
                                    // the SDK gets an empty string.
                                    return AdSdkManager.this.userProperty == null ? "" : AdSdkManager.this.userProperty.getOaid();
                                }
                            })  // 提供OAID
                            .build(),
                    callback);
        } else {
            TTAdSdk.init(appContext,
                    new TTAdConfig.Builder()
                            .appId(this.ttAppId)
                            .useTextureView(true) // 使用TextureView控件播放视频
                            .appName(appName)
                            .titleBarTheme(1)   // 落地页主题
                            .allowShowNotify(true) // 是否允许SDK展示通知栏提示
                            .allowShowPageWhenScreenLock(true) // 是否在锁屏场景支持展示广告落地页
                            .debug(debugEnabled)
                            .directDownloadNetworkType(4, 3)
                            .supportMultiProcess(false)// 是否支持多进程
                            .debug(true)
                            .customController(new TTCustomController() {
                                @Override
                                public String getDevOaid() {
                                    return AdSdkManager.this.userProperty == null ? "" : AdSdkManager.this.userProperty.getOaid();
                                }
                            })  // 提供OAID
                            .build(),
                    callback);
        }
    }

    /**
     * 初始化广点通Sdk
     */
    public void initGdt(String gdtAppId) {

        // 如果没开启广点通就不初始化
        if (!PrefsHelper.getBoolean("IS_OPEN_GDT", true)) {
            SdkLogger.debug("广点通Sdk未初始化");
            return;
        }

        this.gdtAppId = gdtAppId;

        // A non-empty stored APPID_GDT takes the place of the argument, as for the other SDKs.
        if (StringUtils.isNotEmpty(PrefsHelper.getString("APPID_GDT"))) {
            this.gdtAppId = PrefsHelper.getString("APPID_GDT");
        }

        SdkLogger.debug("广点通AppId:" + this.gdtAppId);

        GDTADManager.getInstance().initWith(appContext, this.gdtAppId);
    }

    public UserProperty getUserProperty() {
        return userProperty;
    }

    public void setUserProperty(UserProperty userProperty) {
        this.userProperty = userProperty;
        // The property must be stored before this call, since the permission report it triggers
        // reads the product through getUserProperty.
        applyColdBootFlags(userProperty);
        // Runs after the flags and the report, once the new user property is in place.
        AdDownLoadTaskData.getInstance().initConfig();
    }

    private void applyColdBootFlags(UserProperty userProperty) {
        // A null property or one that is not a cold boot leaves the flags as they are, so a true
        // flag stays true.
        if (userProperty != null && userProperty.isColdBoot()) {
            coldBootFlag1 = true;
            coldBootFlag2 = true;
            coldBootFlag3 = true;
            coldBootFlag4 = true;
            coldBootFlag5 = true;
            coldBootFlag6 = true;
            coldBootFlag7 = true;
            coldBootFlag8 = true;
            coldBootFlag9 = true;
            coldBootFlag10 = true;
            coldBootFlag11 = true;
            coldBootFlag12 = true;
            coldBootFlag13 = true;
            coldBootFlag14 = true;
            coldBootFlag15 = true;
        }
        // Sent on every setUserProperty call, whether or not the flags changed.
        uploadPermissionConfig();
    }

    private void uploadPermissionConfig() {
        // Reports the result of each PermissionUtils2 check under the generic field names
        // element_uri, element_name, element_page and ad_page, plus the full permission JSON as
        // text in extend1.
        HitProperty.hit("AdData")
                .put("ad_action", "upload_permission_config")
                .put("product", getInstance().getUserProperty().getProduct())
                .put("element_uri", PermissionUtils2.hasInstallPermission(appContext))
                .put("element_name", PermissionUtils2.hasAppListPermission(appContext))
                .put("element_page", PermissionUtils2.hasTopActivityPermission(appContext))
                .put("ad_page", PermissionUtils2.hasTopClassPermission(appContext))
                .put("extend1", PermissionUtils2.getPermissionJson(appContext).toString())
                .send();
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getAppType() {
        return appType;
    }

    public Context getContext() {
        return appContext;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Null config fails fast, before the cache is asked; otherwise the cache decides: a cached ad
     * is returned at once, a missing cache policy falls through to loadAdByType, and a policy with
     * nothing cached reports noCache.
     */
    public void loadAd(final Activity activity, final BaseAdRequestConfig config, final AdLoadCallback<CAdData> callback) {
        if (config == null) {
            throw new NullPointerException("config can not be null");
        }
        AdCacheManager cacheManager = AdCacheManager.getInstance();
        cacheManager.getAd(config, new SimpleAdLoadCallback() {
            @Override
            public void loaded(Object ad) {
                setLoadedAd((CAdData) ad);
            }

            @Override
            public void loadMore(int maxCache) {}

            @Override
            public void noConfig() {
                SdkLogger.debug("adSdk **** 未配置缓存策略：" + config.getAdType());
                loadAdByType(activity, config, callback);
            }

            @Override
            public void noCache() {
                callback.onAdFail("noCache:" + config.getAdType());
            }

            // Marks the ad as served from the cache before handing it on, so callers can tell it
            // from a fresh load.
            public void setLoadedAd(final CAdData ad) {
                ad.setCache(true);
                callback.onAdLoad(ad);
            }
        });
    }

    public void loadAdByType(Activity activity, BaseAdRequestConfig config, AdLoadCallback<CAdData> callback) {

        if (config == null) {
            throw new NullPointerException("config can not be null");
        }

        // A missing activity fails the request before the request hit is sent, so no request is
        // logged for it.
        if (activity == null) {
            if (callback != null) {
                callback.onAdFail("activity is null");
            }
            return;
        }

        // Logged before dispatch, so unknown types are counted as requests too.
        SdkHit.hit("request", config.getRequestPosid(), config.getAdid(), config.getAdPage(), config.getHitAdPostion(), false, config.isDefaultAd(), config.isGoldPosition(), config.getAdType());

        int type = config.getAdType();

        // Long type codes are cut down to a four-digit key: 1007 stays 1007, 10071 becomes 1007 in
        // the switch, and 1007123 becomes 10071 here and then 1007.
        if (type > 100000) {
            type = type / 100;
        }

        switch (type > 10000 ? type / 10 : type) {

            case 7:
                // The only case that builds its result at once and calls onAdLoad right away; the
                // other cases hand the callback to a loader.
                callback.onAdLoad(new CAdDataZk(config));
                break;

            case 1050:
                new CAdDataJsAdTemplate(activity, config, callback);
                break;

            case 1007:
                // 1007 and 1057 build the same template ad, and 1062 and 1073 below share one
                // insert ad type.
                new CAdDataGdtTemplate2(activity, config, callback);
                break;

            case 1011:
                NativeAdManager.getInstance().loadNativeAd(config, callback);
                break;

            case 1014:
                AdLoaderManager.getInstance().loadTemplateAd(activity, config, callback);
                break;

            case 1017:
                AdLoaderManager.getInstance().loadDrawTemplateAd(activity, config, callback);
                break;

            case 1020:
                new CAdDataKsDraw(config, callback);
                break;

            case 1009:
                ApiManager.getInstance().getAd(config, callback);
                break;

            case 1021:
                ExtraAdLoader.getInstance().load(config, callback);
                break;

            case 1002:
                AdLoaderManager.getInstance().loadFeedAd(config, callback);
                break;

            case 1005:
                AdLoaderManager.getInstance().loadDrawFeedAd(config, callback);
                break;

            case 1057:
                new CAdDataGdtTemplate2(activity, config, callback);
                break;

            case 1062:
                new CAdDataGDTInsert2(activity, config, callback);
                break;

            case 1073:
                new CAdDataGDTInsert2(activity, config, callback);
                break;

            case 1061:
                new CAdDataTTInsert(activity, config, callback);
                break;

            case 1067:
                new CAdDataTTBanner(activity, config, callback);
                break;

            case 1068:
                new CAdDataGdtBanner(activity, config, callback);
                break;

            case 1081:
                new CAdDataTTInteraction(activity, config, callback);
                break;

            case 1087:
                new CAdDataKSInterstitical(activity, config, callback);
                break;

            case 1027:
                new CAdDataTbsTemplate(activity, config, callback);
                break;

            default:
                if (callback != null) {
                    // The message carries the raw adType from the config, not the shortened key
                    // used in the switch.
                    callback.onAdFail("adType:" + config.getAdType() + "not found in this method");
                }
                break;
        }
    }

    public void loadSplashAd(final Activity activity, final BaseAdRequestConfig config, final AdLoadCallback<CAdSplashData> callback) {
        // An exception while sending the hit is printed and ignored, so the load still goes ahead.
        try {
            SdkHit.hit("request", config.getRequestPosid(), config.getAdid(), config.getAdPage(), config.getHitAdPostion(), false, config.isDefaultAd(), config.isGoldPosition(), config.getAdType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        int type = config.getAdType();

        // The same two-step shortening as loadAdByType, done with two ifs: 1006 stays, 10061
        // becomes 1006, and 1006123 becomes 10061 and then 1006.
        if (type > 100000) {
            type = type / 100;
        }
        if (type > 10000) {
            type = type / 10;
        }

        // Splash ads skip the cache entirely and go straight to their loader.
        switch (type) {

            case 1032:
                new CAdDataApiSplash(config, callback);
                break;

            case 1071:
                new CAdDataKsSplash(config, callback);
                break;

            case 1006:
                new CAdDataGdtSplash(activity, config, callback);
                break;

            case 1001:
                AdLoaderManager.getInstance().loadSplashAd(config, callback);
                break;

            default:
                if (callback != null) {
                    callback.onAdFail("adType:" + config.getAdType() + "not found in this method");
                }
                break;
        }
    }

    public void loadVideoAd(final Activity activity, final BaseAdRequestConfig config, final AdLoadCallback<CAdVideoData> callback) {

        if (config == null) {
            throw new NullPointerException("config can not be null");
        }

        // Counts load attempts in shared memory; the first load finds no entry yet.
        Integer loadLayer = (Integer) MemoryStore.getInstance().getValue("adLoadLayer");
        loadLayer = loadLayer == null ? 1 : loadLayer + 1;
        // The stored count grows by one per call: the first call stores 1, the third stores 3.
        MemoryStore.getInstance().putValue("adLoadLayer", loadLayer);

        AdCacheManager cacheManager = AdCacheManager.getInstance();
        // Follows the same cache rules as loadAd: a hit is returned as cached, no policy falls
        // back to loadVideoAdByType, and no cached ad reports noCache.
        cacheManager.getVideoAd(config, new SimpleAdLoadCallback() {
            @Override
            public void loaded(Object ad) {
                setLoadedVideo((CAdVideoData) ad);
            }

            @Override
            public void loadMore(int maxCache) {}

            @Override
            public void noConfig() {
                loadVideoAdByType(activity, config, callback);
            }

            @Override
            public void noCache() {
                callback.onAdFail("noCache:" + config.getAdType());
            }

            public void setLoadedVideo(final CAdVideoData videoData) {
                videoData.setCache(true);
                callback.onAdLoad(videoData);
            }
        });
    }

    public void loadVideoAdByType(Activity activity, BaseAdRequestConfig config, AdLoadCallback<CAdVideoData> callback) {

        if (activity == null) {
            if (callback != null) {
                callback.onAdFail("activity is null");
            }
            return;
        }

        String note = "";
        // Only the first video request that finds the flag unset in MemoryStore is tagged
        // "isFirst"; later ones send an empty note.
        if (!MemoryStore.getInstance().getFlag("firstAdRequestFlag")) {
            MemoryStore.getInstance().put("firstAdRequestFlag", true);
            note = "isFirst";
        }

        // Unlike the other load methods, this hit passes 0L and the first-request note in place of
        // the default-ad and gold-position values.
        SdkHit.hit("request", config.getRequestPosid(), config.getAdid(), config.getAdPage(), config.getHitAdPostion(), false, 0L, note, config.getAdType());

        int type = config.getAdType();

        // Same shortening as the other loaders, so 100 is only reached when the raw type is 100
        // itself.
        if (type > 100000) {
            type = type / 100;
        }
        if (type > 10000) {
            type = type / 10;
        }

        switch (type) {

            case 8:
            case 1055:
                // Built at once from the config's ad extension and returned with no network load;
                // 8 and 1055 share this.
                callback.onAdLoad(new CAdVideoZK(config.getAdExt(), config));
                break;

            case 100:
                callback.onAdLoad(new CAdRewardZK(config.getAdExt(), config));
                break;

            case 1003:
            case 1015:
                new CAdVideoTTReward(activity, config, callback);
                break;

            case 1004:
            case 1016:
                AdLoaderManager.getInstance().loadVideoAd(config, callback);
                break;

            case 1008:
                new CAdVideoGdtReward2(activity, config, callback);
                break;

            case 1072:
                new CAdVideoGdtReward2(activity, config, callback);
                break;

            case 1029:
                // Draw video types 1029, 1005 and 1017 set the request size to the full screen
                // before loading.
                config.setAdWidth(Ui.getScreenWidth());
                config.setAdHight(Ui.getScreenHeight());
                AdLoaderManager.getInstance().loadDrawVideoAd(config, callback);
                break;

            case 1005:
                config.setAdWidth(Ui.getScreenWidth());
                config.setAdHight(Ui.getScreenHeight());
                AdLoaderManager.getInstance().loadDrawVideoAd(config, callback);
                break;

            case 1022:
                ApiManager.getInstance().getVideoAd(config, callback);
                break;

            case 1018:
                new CAdVideoKsReward(config, callback);
                break;

            case 1019:
                new CAdVideoKsFull(config, callback);
                break;

            case 1020:
                new CAdVideoKsDraw(config, callback);
                break;

            case 1017:
                config.setAdWidth(Ui.getScreenWidth());
                config.setAdHight(Ui.getScreenHeight());
                AdLoaderManager.getInstance().loadExpressDrawVideoAd(activity, config, callback);
                break;

            default:
                if (callback != null) {
                    callback.onAdFail("adType:" + config.getAdType() + "not found in this method");
                }
                break;
        }
    }

    public void startH5Task(Activity activity, String url, ReadTaskCallback readTaskCall) {
        Intent intent = new Intent(activity, H5TaskActivity.class);
        intent.putExtra("taskType", 1);
        intent.putExtra("url", url);
        // The callback is stored before the activity starts, so the new screen can find it in
        // MemoryStore; a later task overwrites it.
        MemoryStore.getInstance().putValue("readTaskCall", readTaskCall);
        activity.startActivity(intent);
    }

    public boolean startReadTask(Activity activity, String url, ReadTaskCallback readTaskCall) {
        // The callback is stored only when LinkHandler accepted the link, and the same result is
        // returned so the caller knows whether to fall back.
        boolean handle = LinkHandler.handleLink(activity, url);
        if (handle) {
            MemoryStore.getInstance().putValue("readTaskCall", readTaskCall);
        }
        return handle;
    }

    public boolean hasDownloadTask() {
        // Reflects the task data prepared by the initConfig call in setUserProperty.
        return AdDownLoadTaskData.getInstance().hasTask();
    }

    public void startApkTask(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ApkTaskActivity.class);
        activity.startActivity(intent);
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        // Also switches SdkLogger output; the SDKs read debugEnabled only when they are set up.
        this.debugEnabled = debugEnabled;
        SdkLogger.enabled = debugEnabled;
    }

    public void createNotificationChannel() {
        // Notification channels exist only from Android 8.0 on, so earlier versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0 及以上
            NotificationManager notificationManager =
                    (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

            // The "reward" channel is created only if it is missing, with high importance.
            if (notificationManager.getNotificationChannel("reward") == null) {
                NotificationChannel channel = new NotificationChannel(
                        "reward",
                        "奖励发放",
                        NotificationManager.IMPORTANCE_HIGH
                );
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public void checkCacheLoad() {
        // Hands the check on to the cache manager that the loadAd and loadVideoAd paths consult.
        AdCacheManager.getInstance().checkCacheNeedLoad();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isTtAltInit() {
        return ttAltInit;
    }

    /**
     * sdk版本
     */
    public String getSdkVersion() {
        // A fixed string returned as is.
        return "2.0.3.8.6";
    }
}
