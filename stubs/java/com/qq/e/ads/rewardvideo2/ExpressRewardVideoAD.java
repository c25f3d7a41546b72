/* Stand-in for the GDT ad SDK (com.qq.e): the reward video ad. Plain stand-in: loads on the main looper; showing "plays" at once (shown,
 * exposed, completed, rewarded) in a dialog over the activity, closed when the dialog goes (at once without an activity). */
package com.qq.e.ads.rewardvideo2;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import standin.ads.AdStandIn;

public class ExpressRewardVideoAD {
    private final Activity activity;
    private final String posId;
    private final ExpressRewardVideoAdListener listener;
    private ServerSideVerificationOptions options;
    private boolean loaded;

    public ExpressRewardVideoAD(Activity activity, String posId, ExpressRewardVideoAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {}

    public void loadAD() {
        final String reason = AdStandIn.noAdReason(GDTADManager.getInstance().isInitialized(), posId);
        AdStandIn.post(() -> {
            if (reason != null) {
                listener.onError(new AdError(5004, reason));
                return;
            }
            loaded = true;
            listener.onAdLoaded();
            listener.onVideoCached();
        });
    }

    /** Shows over the given activity, else over the one it was loaded with. */
    public void showAD(Activity showIn) {
        if (!loaded) return;
        Activity host = showIn != null ? showIn : activity;
        AdStandIn.play(host, "GDT", posId, AdStandIn.playback(() -> {
            listener.onShow();
            listener.onExpose();
        }, listener::onClick, () -> {
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", posId + "-" + System.currentTimeMillis());
            if (options != null) reward.put("userId", options.getUserId());
            listener.onReward(reward);
        }, listener::onClose));
    }

    /** The ad's price (eCPM, fen). */
    public int getECPM() {
        return AdStandIn.price(posId);
    }
}
