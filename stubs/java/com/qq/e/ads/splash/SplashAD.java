/* Stand-in for the GDT ad SDK (com.qq.e): the splash ad. Plain stand-in: fetchAdOnly loads on the main looper, showAd puts a full-size ad
 * with a skip button into the container; dismissed on skip or after 5 s. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import standin.ads.AdStandIn;

public class SplashAD {
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private boolean loaded;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchTimeoutMs) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        final String reason = AdStandIn.noAdReason(GDTADManager.getInstance().isInitialized(), posId);
        AdStandIn.post(() -> {
            if (reason != null) {
                listener.onNoAD(new AdError(5004, reason));
                return;
            }
            loaded = true;
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded) return;
        container.removeAllViews();
        container.addView(AdStandIn.splashView(activity, "GDT", posId, new AdStandIn.Splash() {
            @Override
            public void onShow() {
                listener.onADPresent();
                listener.onADExposure();
            }

            @Override
            public void onClick() {
                listener.onADClicked();
            }

            @Override
            public void onSkip() {
                listener.onADDismissed();
            }

            @Override
            public void onTimeOver() {
                listener.onADDismissed();
            }
        }));
    }
}
