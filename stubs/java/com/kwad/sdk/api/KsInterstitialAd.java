/* Stand-in for the KS (Kuaishou) ad SDK (com.kwad.sdk.api): one interstitial ad, shown in a dialog over the activity; closed when the dialog goes. */
package com.kwad.sdk.api;

import android.app.Activity;

import standin.ads.AdStandIn;

public class KsInterstitialAd {
    private final long posId;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();
    }

    KsInterstitialAd(long posId) {
        this.posId = posId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity) {
        final AdInteractionListener l = listener;
        if (l == null) return;
        AdStandIn.play(activity, "KS", String.valueOf(posId), AdStandIn.playback(l::onAdShow, l::onAdClicked, () -> {}, l::onAdClosed));
    }
}
