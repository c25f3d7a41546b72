package com.meltezo.adsdkgroup.listener;

import android.view.View;

/**
 * Steps of a reward, full-screen or draw video, told to the app.
 */
public interface RewardVideoListener {

    void onAdShow();

    void onAdClick(View view);

    void onAdClose();

    void onVideoComplete();

    void onReward();

    void onRewardVerify();

    void onSkippedVideo();

    void onExtraReward();

    void onDownloadStart();

    void onDownloadFinished();

    void onInstalled();
}
