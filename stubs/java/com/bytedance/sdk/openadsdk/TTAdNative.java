/* Stand-in for the TT (Pangle) ad SDK (com.bytedance.sdk.openadsdk): the ad loader, with its load listeners. Plain stand-in: every load
 * answers on the main looper with slot.getAdCount() ads, or onError when the SDK was not initialised or
 * the slot id is empty. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.ads.AdStandIn;

public class TTAdNative {
    private static final int NO_AD = 20001;
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String msg);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String msg);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String msg);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    private interface Answer {
        void ad();
    }

    private interface ErrorListener {
        void onError(int code, String msg);
    }

    private static void answer(AdSlot slot, ErrorListener error, Answer answer) {
        final String reason = AdStandIn.noAdReason(TTAdSdk.isInitSuccess(), slot == null ? null : slot.getCodeId());
        AdStandIn.post(() -> {
            if (reason != null) {
                error.onError(NO_AD, reason);
            } else {
                answer.ad();
            }
        });
    }

    /** Self-rendered feed ads. */
    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        answer(slot, listener::onError, () -> {
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) ads.add(new TTFeedAd(context, slot.getCodeId()));
            listener.onFeedAdLoad(ads);
        });
    }

    /** Self-rendered full-screen (draw) video feed ads. */
    public void loadDrawFeedAd(final AdSlot slot, final DrawFeedAdListener listener) {
        answer(slot, listener::onError, () -> {
            List<TTDrawFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) ads.add(new TTDrawFeedAd(context, slot.getCodeId()));
            listener.onDrawFeedAdLoad(ads);
        });
    }

    /** Template (express) ads: feed templates, banners and interstitials. */
    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        answer(slot, listener::onError, () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) ads.add(new TTNativeExpressAd(context, slot));
            listener.onNativeExpressAdLoad(ads);
        });
    }

    /** Template (express) full-screen (draw) video ads. */
    public void loadExpressDrawFeedAd(final AdSlot slot, final NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener) {
        answer(slot, listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(context, slot.getCodeId())));
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        answer(slot, listener::onError, () -> listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.getCodeId())));
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        answer(slot, listener::onError, () -> listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.getCodeId())));
    }
}
