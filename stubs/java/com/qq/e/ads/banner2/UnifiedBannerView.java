/* Stand-in for the GDT ad SDK (com.qq.e): the banner ad, a view the app adds to its layout. Plain stand-in: loadAD fills it with the ad
 * on the main looper; exposure when it is on screen. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import standin.ads.AdStandIn;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        final String reason = AdStandIn.noAdReason(GDTADManager.getInstance().isInitialized(), posId);
        AdStandIn.post(() -> {
            if (listener == null) return;
            if (reason != null) {
                listener.onNoAD(new AdError(5004, reason));
                return;
            }
            removeAllViews();
            View ad = AdStandIn.adView(getContext(), "GDT", posId);
            ad.setOnClickListener(v -> {
                if (listener != null) listener.onADClicked();
            });
            addView(ad, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            AdStandIn.onFirstShown(this, () -> {
                if (listener != null) listener.onADExposure();
            });
            listener.onADReceive();
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
