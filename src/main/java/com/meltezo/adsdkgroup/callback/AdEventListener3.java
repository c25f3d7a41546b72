/*
 * No-op adapter for the ad, download and video callbacks. Every method has an empty body, so
 * callers subclass it and override only the events they need. It also adds extra events that are
 * not in the interfaces, such as onApiClose, onAdTick and onAdFailed. Its parameterless onAdClick
 * is an overload, separate from the interface's onAdClick(View), so overriding one never affects
 * the other.
 */
package com.meltezo.adsdkgroup.callback;

import android.view.View;

public class AdEventListener3 implements AdEventListener2, DownLoadListener, VideoListener {

    public void onApiClose() {
    }

    public void onVideoComplete() {
    }

    public void onAdTick(long millisUntilFinished) {
    }

    public void onAdClick() {
    }

    public void onAdCreativeClick() {
    }

    public void onAdFailed() {
    }

    @Override
    public void onAdClick(View view) {
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdClose() {
    }

    @Override
    public void onAdSkip() {
    }

    @Override
    public void onRenderFail() {
    }

    @Override
    public void onADStatusChanged() {
    }

    @Override
    public void timeOver() {
    }

    @Override
    public void onDownLoadStart(String title, String permission) {
    }

    @Override
    public void onDownloadPaused() {
    }

    @Override
    public void onDownloadFailed() {
    }

    @Override
    public void onDownloadFinished() {
    }

    @Override
    public void onInstalled() {
    }

    @Override
    public void onDownloading(long downloadFileLength, long fileLength) {
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onVideoAdStartPlay() {
    }

    @Override
    public void onVideoAdContinuePlay() {
    }

    @Override
    public void onVideoAdPaused() {
    }

    @Override
    public void onVideoError(String errorMsg) {
    }
}
