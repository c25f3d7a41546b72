/* Stand-in for the KS (Kuaishou) ad SDK (com.kwad.sdk.api): one full-screen video ad. Showing "plays" it at once in a dialog over the
 * activity (started, ended), dismissed when the dialog goes. */
package com.kwad.sdk.api;

import android.app.Activity;

import standin.ads.AdStandIn;

public class KsFullScreenVideoAd {
    private final long posId;
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    KsFullScreenVideoAd(long posId) {
        this.posId = posId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        final FullScreenVideoAdInteractionListener l = listener;
        if (l == null) return;
        AdStandIn.play(activity, "KS", String.valueOf(posId),
                AdStandIn.playback(l::onVideoPlayStart, l::onAdClicked, l::onVideoPlayEnd, l::onPageDismiss));
    }

    /** The ad's price (eCPM, fen). */
    public int getECPM() {
        return AdStandIn.price(String.valueOf(posId));
    }
}
