/* Stand-in for the KS (Kuaishou) ad SDK (com.kwad.sdk.api): one reward video ad. Showing "plays" it at once in a dialog over the activity
 * (started, ended, reward verified), dismissed when the dialog goes. */
package com.kwad.sdk.api;

import android.app.Activity;

import standin.ads.AdStandIn;

public class KsRewardVideoAd {
    private final long posId;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();

        void onVideoSkipToEnd(long playDurationMs);
    }

    KsRewardVideoAd(long posId) {
        this.posId = posId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        if (l == null) return;
        AdStandIn.play(activity, "KS", String.valueOf(posId), AdStandIn.playback(l::onVideoPlayStart, l::onAdClicked, () -> {
            l.onVideoPlayEnd();
            l.onRewardVerify();
        }, l::onPageDismiss));
    }

    /** The ad's price (eCPM, fen). */
    public int getECPM() {
        return AdStandIn.price(String.valueOf(posId));
    }
}
