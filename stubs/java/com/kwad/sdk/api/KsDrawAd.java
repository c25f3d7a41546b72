/* Stand-in for the KS (Kuaishou) ad SDK (com.kwad.sdk.api): one full-screen (draw) video ad: its view, which the app adds to its layout;
 * shown and "playing" when on screen, clicked through the view. */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.ads.AdStandIn;

public class KsDrawAd {
    private final long posId;
    private AdInteractionListener listener;
    private View drawView;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    KsDrawAd(long posId) {
        this.posId = posId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        if (drawView == null) {
            drawView = AdStandIn.adView(context, "KS", String.valueOf(posId));
            drawView.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked();
            });
            AdStandIn.onFirstShown(drawView, () -> {
                if (listener != null) {
                    listener.onAdShow();
                    listener.onVideoPlayStart();
                }
            });
        }
        return drawView;
    }

    /** The ad's price (eCPM, fen). */
    public int getECPM() {
        return AdStandIn.price(String.valueOf(posId));
    }
}
