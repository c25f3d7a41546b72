package com.meltezo.adsdkgroup.model.video;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.hit.SdkHit;
import com.meltezo.adsdkgroup.listener.RewardVideoListener;

import java.util.List;

/**
 * A loaded reward, full-screen or draw video ad: showAd plays it (renderDraw for draw videos) and
 * the app hears of each step through its RewardVideoListener.
 */
public abstract class CAdVideoData {

    protected BaseAdRequestConfig config;
    protected RewardVideoListener rewardVideoAdListener;
    private boolean cache;

    public abstract void loadAd();

    public abstract int getRenderType();

    public abstract int getAdType();

    /** Plays the ad; the sources whose ads play themselves override it. */
    public void showAd(Activity activity) {
    }

    public void showAd(Fragment fragment) {
        showAd(fragment.getActivity());
    }

    public void renderDraw(ViewGroup container) {
    }

    public String getTitle() {
        return null;
    }

    public List<String> getImgUrls() {
        return null;
    }

    public Object getAdEntity() {
        return null;
    }

    /** The ad's price in fen, 0 when the source gives none. */
    public int getECPM() {
        return 0;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public BaseAdRequestConfig getConfig() {
        return config;
    }

    public RewardVideoListener getRewardVideoAdListener() {
        return rewardVideoAdListener;
    }

    public void setRewardAdListener(RewardVideoListener listener) {
        this.rewardVideoAdListener = listener;
    }

    protected void hit(String action, boolean dlEvent) {
        if (config == null) return;
        SdkHit.hit(action, config.getRequestPosid(), config.getAdid(), config.getAdPage(), config.getHitAdPostion(),
                dlEvent, config.isDefaultAd(), config.isGoldPosition(), getAdType());
    }

    /** The steps every source reports alike: the hit, then the app's listener. */
    protected void onShown() {
        hit("exposure", false);
        if (rewardVideoAdListener != null) rewardVideoAdListener.onAdShow();
    }

    protected void onClicked(View view) {
        hit("click", false);
        if (rewardVideoAdListener != null) rewardVideoAdListener.onAdClick(view);
    }

    protected void onClosed() {
        hit("close", false);
        if (rewardVideoAdListener != null) rewardVideoAdListener.onAdClose();
    }

    /** Played to the end; a full-screen video counts that as the reward. */
    protected void onPlayedToEnd(boolean reward) {
        hit("video_end", false);
        if (rewardVideoAdListener != null) {
            rewardVideoAdListener.onVideoComplete();
            if (reward) rewardVideoAdListener.onReward();
        }
    }

    protected void onRewarded() {
        hit("reward", false);
        if (rewardVideoAdListener != null) rewardVideoAdListener.onRewardVerify();
    }

    protected void onSkipped() {
        if (rewardVideoAdListener != null) rewardVideoAdListener.onSkippedVideo();
    }

    protected void hitShow(String note, String hitId) {
        hitWith("exposure", false, 0L, hitId + note);
    }

    protected void hitClick(String action, boolean dlEvent, String hitId) {
        hitWith(action, dlEvent, 0L, hitId);
    }

    protected void hitReward(String action, boolean dlEvent, String hitId) {
        hitWith(action, dlEvent, 0L, hitId);
    }

    protected void hitVideoClose(String action, boolean dlEvent, long playMs, String hitId) {
        hitWith(action, dlEvent, playMs, hitId);
    }

    private void hitWith(String action, boolean dlEvent, long time, String note) {
        if (config == null) return;
        SdkHit.hit(action, config.getRequestPosid(), config.getAdid(), config.getAdPage(), config.getHitAdPostion(),
                dlEvent, time, note, getAdType());
    }
}
