package com.meltezo.adsdkgroup.manager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

import java.util.List;

/**
 * The TT loads of one slot (posId), sized from the config it was made with.
 */
public class PosAdLoader {

    private final BaseAdRequestConfig config;

    public PosAdLoader(BaseAdRequestConfig config) {
        this.config = config;
    }

    private TTAdNative adNative() {
        return TTAdSdk.getAdManager().createAdNative(AdSdkManager.getInstance().getContext());
    }

    private AdSlot slot() {
        return new AdSlot.Builder()
                .setCodeId(config.getPosId())
                .setAdCount(Math.max(1, config.getAdCount()))
                .setImageAcceptedSize(config.getAdWidth(), config.getAdHight())
                .setExpressViewAcceptedSize(config.getAdWidth(), config.getAdHight())
                .build();
    }

    private static <T> void first(List<T> ads, AdLoadCallback<T> callback) {
        if (ads == null || ads.isEmpty()) {
            callback.onAdFail("AdType:" + "tt no ad");
        } else {
            callback.onAdLoad(ads.get(0));
        }
    }

    public void loadFeedAd(final AdLoadCallback<TTFeedAd> callback) {
        adNative().loadFeedAd(slot(), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                callback.onAdFail(code + ":" + msg);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                first(ads, callback);
            }
        });
    }

    public void loadDrawFeedAd(final AdLoadCallback<TTDrawFeedAd> callback) {
        adNative().loadDrawFeedAd(slot(), new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                callback.onAdFail(code + ":" + msg);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                first(ads, callback);
            }
        });
    }

    public void loadSplashAd(String posId, TTAdNative.SplashAdListener listener) {
        adNative().loadSplashAd(new AdSlot.Builder().setCodeId(posId).setAdCount(1).build(), listener);
    }

    public void loadFullScreenVideoAd(final AdLoadCallback<TTFullScreenVideoAd> callback) {
        adNative().loadFullScreenVideoAd(slot(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                callback.onAdFail(code + ":" + msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                callback.onAdLoad(ad);
            }
        });
    }

    private TTAdNative.NativeExpressAdListener expressListener(final AdLoadCallback<TTNativeExpressAd> callback) {
        return new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                callback.onAdFail(code + ":" + msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                first(ads, callback);
            }
        };
    }

    public void loadExpressAd(AdLoadCallback<TTNativeExpressAd> callback) {
        adNative().loadNativeExpressAd(slot(), expressListener(callback));
    }

    public void loadDrawExpressAd(AdLoadCallback<TTNativeExpressAd> callback) {
        adNative().loadExpressDrawFeedAd(slot(), expressListener(callback));
    }
}
