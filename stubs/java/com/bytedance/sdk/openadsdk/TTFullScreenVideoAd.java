/* Stand-in for the TT (Pangle) ad SDK (com.bytedance.sdk.openadsdk): one full-screen video ad. Showing "plays" it at once in a dialog over the
 * activity (shown, completed), closed when the dialog goes. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.ads.AdStandIn;

public class TTFullScreenVideoAd {
    private final String codeId;
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        final FullScreenVideoAdInteractionListener l = listener;
        if (l == null) return;
        AdStandIn.play(activity, "TT", codeId, AdStandIn.playback(l::onAdShow, l::onAdVideoBarClick, l::onVideoComplete, l::onAdClose));
    }

    /** Extra data of the ad: its "price" (eCPM, fen). */
    public java.util.Map<String, Object> getMediaExtraInfo() {
        return java.util.Collections.singletonMap("price", AdStandIn.price(codeId));
    }
}
