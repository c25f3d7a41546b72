/* Stand-in for the GDT ad SDK (com.qq.e): the interstitial ad. Plain stand-in: loads on the main looper, shows its view in a dialog. */
package com.qq.e.ads.interstitial3;

import android.app.Activity;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import standin.ads.AdStandIn;

public class ExpressInterstitialAD {
    private final Activity activity;
    private final String posId;
    private ExpressInterstitialAdListener listener;
    private boolean loaded;

    public ExpressInterstitialAD(Activity activity, String posId, ExpressInterstitialAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadHalfScreenAD() {
        final String reason = AdStandIn.noAdReason(GDTADManager.getInstance().isInitialized(), posId);
        AdStandIn.post(() -> {
            if (listener == null) return;
            if (reason != null) {
                listener.onError(new AdError(5004, reason));
                return;
            }
            loaded = true;
            listener.onAdLoaded();
            listener.onRenderSuccess();
        });
    }

    public void showHalfScreenAD(Activity showIn) {
        if (!loaded || listener == null) return;
        final ExpressInterstitialAdListener l = listener;
        AdStandIn.play(showIn != null ? showIn : activity, AdStandIn.adView(activity, "GDT", posId), AdStandIn.playback(() -> {
            l.onShow();
            l.onExpose();
        }, l::onClick, () -> {}, l::onClose));
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {}

    public void destroy() {
        listener = null;
    }
}
