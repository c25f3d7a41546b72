package com.meltezo.adsdkgroup.loader;

import android.app.Activity;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.splash.CAdSplashData;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;

/**
 * The app's entry for ads. The app names only its slot (requestPosId); what the slot serves (ad
 * type, network slot, ad id, own ad) is asked of the ad server, then AdSdkManager loads it.
 */
public class SdkAdLoader {

    private interface Load {
        void run(BaseAdRequestConfig config);
    }

    /** Fills the config from the slot's reply, unless the caller gave the ad type already. */
    private static void resolve(final BaseAdRequestConfig config, final AdLoadCallback<?> callback, final Load load) {
        if (config.getAdType() > 0) {
            load.run(config);
            return;
        }
        SdkLoaderAd.getInstance().adPos(config.getRequestPosid()).subscribe(new ResponseObserver<SdkLoaderAd.AdPos>(null) {
            @Override
            public void onSuccess(SdkLoaderAd.AdPos pos) {
                if (pos.code != 0 || pos.adType <= 0) {
                    callback.onAdFail("posId:" + config.getRequestPosid() + " no ad");
                    return;
                }
                config.setAdType(pos.adType);
                config.setPosId(pos.posId);
                config.setAdid(pos.adId);
                config.setAppId(pos.appId);
                config.setAdExt(pos.adExt);
                load.run(config);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                callback.onAdFail("posId:" + config.getRequestPosid() + " " + e.getMessage());
            }
        });
    }

    public static void loadAd(final Activity activity, BaseAdRequestConfig config, final AdLoadCallback<CAdData> callback) {
        resolve(config, callback, c -> AdSdkManager.getInstance().loadAd(activity, c, callback));
    }

    public static void loadVideo(final Activity activity, BaseAdRequestConfig config, final AdLoadCallback<CAdVideoData> callback) {
        resolve(config, callback, c -> AdSdkManager.getInstance().loadVideoAd(activity, c, callback));
    }

    /**
     * A splash of a known type: adId is the network's slot id (and, when a number, the own ad id of
     * API splashes); timeoutMs bounds the wait for the ad (0: no bound, the caller keeps its own).
     */
    public static void loadSplash(Activity activity, int adType, boolean goldPosition, String adId, int timeoutMs,
                                  final AdLoadCallback<CAdSplashData> callback) {
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder()
                .setAdType(adType)
                .setGoldPostion(goldPosition)
                .setPosId(adId)
                .setAdPage("splash")
                .build();
        try {
            config.setAdid(Long.parseLong(adId));
        } catch (NumberFormatException e) {
            config.setAdid(0);
        }
        final boolean[] done = new boolean[1];
        final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        final Runnable timeout = () -> {
            if (!done[0]) {
                done[0] = true;
                callback.onAdFail("AdType:" + adType + " msg:timeout");
            }
        };
        if (timeoutMs > 0) handler.postDelayed(timeout, timeoutMs);
        AdSdkManager.getInstance().loadSplashAd(activity, config, new AdLoadCallback<CAdSplashData>() {
            @Override
            public void onAdLoad(CAdSplashData ad) {
                handler.removeCallbacks(timeout);
                if (!done[0]) {
                    done[0] = true;
                    callback.onAdLoad(ad);
                }
            }

            @Override
            public void onAdFail(String msg) {
                handler.removeCallbacks(timeout);
                if (!done[0]) {
                    done[0] = true;
                    callback.onAdFail(msg);
                }
            }
        });
    }
}
