/* Stand-in for the TT (Pangle) ad SDK (com.bytedance.sdk.openadsdk): one reward video ad. Showing "plays" it at once in a dialog over the activity
 * (shown, completed, reward verified), closed when the dialog goes. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.ads.AdStandIn;

public class TTRewardVideoAd {
    private final String codeId;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        if (l == null) return;
        AdStandIn.play(activity, "TT", codeId, AdStandIn.playback(l::onAdShow, l::onAdVideoBarClick, () -> {
            l.onVideoComplete();
            l.onRewardVerify(true, 1, "reward");
        }, l::onAdClose));
    }

    /** Extra data of the ad: its "price" (eCPM, fen). */
    public java.util.Map<String, Object> getMediaExtraInfo() {
        return java.util.Collections.singletonMap("price", AdStandIn.price(codeId));
    }
}
