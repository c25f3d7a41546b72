/* Stand-in for the KS (Kuaishou) ad SDK (com.kwad.sdk.api): the ad loader, with its load listeners. Plain stand-in: every load
 * answers on the main looper with scene.getAdNum() ads, or onError when the SDK was not initialised or
 * the slot id is 0. */
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;

import standin.ads.AdStandIn;

public class KsLoadManager {
    private static final int NO_AD = 40003;

    KsLoadManager() {}

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    private interface ErrorListener {
        void onError(int code, String msg);
    }

    private static void answer(KsScene scene, ErrorListener error, Runnable answer) {
        final String reason = AdStandIn.noAdReason(KsAdSDK.isInitialized(), scene == null ? null : String.valueOf(scene.getPosId()));
        AdStandIn.post(() -> {
            if (reason != null) {
                error.onError(NO_AD, reason);
            } else {
                answer.run();
            }
        });
    }

    /** Full-screen (draw) video ads, used for feeds and for draw video. */
    public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
        answer(scene, listener::onError, () -> {
            List<KsDrawAd> ads = new ArrayList<>();
            for (int i = 0; i < scene.getAdNum(); i++) ads.add(new KsDrawAd(scene.getPosId()));
            listener.onDrawAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        answer(scene, listener::onError, () -> {
            List<KsRewardVideoAd> ads = new ArrayList<>();
            ads.add(new KsRewardVideoAd(scene.getPosId()));
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        answer(scene, listener::onError, () -> {
            List<KsFullScreenVideoAd> ads = new ArrayList<>();
            ads.add(new KsFullScreenVideoAd(scene.getPosId()));
            listener.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
        answer(scene, listener::onError, () -> {
            List<KsInterstitialAd> ads = new ArrayList<>();
            ads.add(new KsInterstitialAd(scene.getPosId()));
            listener.onInterstitialAdLoad(ads);
        });
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        answer(scene, listener::onError, () -> listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.getPosId())));
    }
}
