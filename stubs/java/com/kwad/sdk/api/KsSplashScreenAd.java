/* Stand-in for the KS (Kuaishou) ad SDK (com.kwad.sdk.api): one splash ad: a full-size view with a skip button that the app adds to its
 * container; shown when on screen, skipped by the button, ended after 5 s. */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.ads.AdStandIn;

public class KsSplashScreenAd {
    private final long posId;

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();
    }

    KsSplashScreenAd(long posId) {
        this.posId = posId;
    }

    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        return AdStandIn.splashView(context, "KS", String.valueOf(posId), new AdStandIn.Splash() {
            @Override
            public void onShow() {
                listener.onAdShowStart();
            }

            @Override
            public void onClick() {
                listener.onAdClicked();
            }

            @Override
            public void onSkip() {
                listener.onSkippedAd();
            }

            @Override
            public void onTimeOver() {
                listener.onAdShowEnd();
            }
        });
    }
}
