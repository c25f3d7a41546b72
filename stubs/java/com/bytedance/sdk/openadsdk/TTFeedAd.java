/* Stand-in for the TT (Pangle) ad SDK (com.bytedance.sdk.openadsdk): one self-rendered feed ad: data the app renders; registerViewForInteraction
 * binds the app's views (exposure when the container is on screen, click on a click view). Its video
 * view (getAdView) starts "playing" when shown. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import standin.ads.AdStandIn;

public class TTFeedAd {
    /** Interaction type of a landing-page ad. */
    public static final int INTERACTION_TYPE_BROWSER = 3;
    /** Interaction type of an app download ad. */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    private final Context context;
    private final String codeId;
    private VideoAdListener videoAdListener;
    private View adView;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTFeedAd ad);

        void onAdShow(TTFeedAd ad);
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    TTFeedAd(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    public String getTitle() {
        return "TT 广告 " + codeId;
    }

    public String getDescription() {
        return "TT feed ad";
    }

    public String getSource() {
        return "TT";
    }

    public String getImageUrl() {
        return AdStandIn.IMAGE_URL;
    }

    public int getInteractionType() {
        return AdStandIn.isAppAd(codeId) ? INTERACTION_TYPE_DOWNLOAD : INTERACTION_TYPE_BROWSER;
    }

    /** Extra data of the ad: its "price" (eCPM, fen). */
    public java.util.Map<String, Object> getMediaExtraInfo() {
        return java.util.Collections.singletonMap("price", AdStandIn.price(codeId));
    }

    /** The ad's video view (a plain block here). */
    public View getAdView() {
        if (adView == null) {
            adView = AdStandIn.adView(context, "TT", codeId);
            final TTFeedAd ad = this;
            AdStandIn.onFirstShown(adView, () -> {
                if (videoAdListener != null) {
                    videoAdListener.onVideoLoad(ad);
                    videoAdListener.onVideoAdStartPlay(ad);
                }
            });
        }
        return adView;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        this.videoAdListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {}

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, final AdInteractionListener listener) {
        final TTFeedAd ad = this;
        AdStandIn.onFirstShown(container, () -> {
            if (listener != null) listener.onAdShow(ad);
        });
        for (List<View> views : java.util.Arrays.asList(clickViews, creativeViews)) {
            if (views == null) continue;
            for (View v : views) {
                v.setOnClickListener(view -> {
                    if (listener != null) listener.onAdClicked(view, ad);
                });
            }
        }
    }
}
