/* Stand-in for the TT (Pangle) ad SDK (com.bytedance.sdk.openadsdk): one splash ad: a full-size view with a skip button that the app adds to its
 * container; shown when on screen, skipped by the button, timed out after 5 s. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import standin.ads.AdStandIn;

public class TTSplashAd {
    private final Context context;
    private final String codeId;
    private AdInteractionListener listener;
    private View splashView;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        if (splashView == null) {
            splashView = AdStandIn.splashView(context, "TT", codeId, new AdStandIn.Splash() {
                @Override
                public void onShow() {
                    if (listener != null) listener.onAdShow(splashView, 0);
                }

                @Override
                public void onClick() {
                    if (listener != null) listener.onAdClicked(splashView, 0);
                }

                @Override
                public void onSkip() {
                    if (listener != null) listener.onAdSkip();
                }

                @Override
                public void onTimeOver() {
                    if (listener != null) listener.onAdTimeOver();
                }
            });
        }
        return splashView;
    }
}
