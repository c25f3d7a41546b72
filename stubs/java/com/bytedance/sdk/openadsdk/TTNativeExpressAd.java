/* Stand-in for the TT (Pangle) ad SDK (com.bytedance.sdk.openadsdk): one template (express) ad: render() builds its view, which the app adds to its
 * layout (feed, banner, draw), or showInteractionExpressAd shows it in a dialog (interstitial). */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.ads.AdStandIn;

public class TTNativeExpressAd {
    /** Ad type given to the listener: template feed. */
    public static final int TYPE_EXPRESS = 5;

    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private View adView;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        /** The interstitial was closed. */
        void onAdDismiss();
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Builds the view and reports onRenderSuccess; onAdShow follows when the view is on screen. */
    public void render() {
        if (adView == null) {
            adView = AdStandIn.adView(context, "TT", slot.getCodeId());
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(v, TYPE_EXPRESS);
            });
            AdStandIn.onFirstShown(adView, () -> {
                if (listener != null) listener.onAdShow(adView, TYPE_EXPRESS);
            });
        }
        AdStandIn.post(() -> {
            if (listener != null) listener.onRenderSuccess(adView, slot.getWidth(), slot.getHeight());
        });
    }

    public View getExpressAdView() {
        return adView;
    }

    /** Shows the rendered ad in a dialog; onAdShow at once, onAdDismiss when the dialog goes. */
    public void showInteractionExpressAd(Activity activity) {
        if (adView == null) return;
        AdStandIn.play(activity, adView, AdStandIn.playback(() -> {}, () -> {
            if (listener != null) listener.onAdClicked(adView, TYPE_EXPRESS);
        }, () -> {}, () -> {
            if (listener != null) listener.onAdDismiss();
        }));
    }

    public void destroy() {
        listener = null;
    }

    /** Extra data of the ad: its "price" (eCPM, fen). */
    public java.util.Map<String, Object> getMediaExtraInfo() {
        return java.util.Collections.singletonMap("price", AdStandIn.price(slot.getCodeId()));
    }
}
