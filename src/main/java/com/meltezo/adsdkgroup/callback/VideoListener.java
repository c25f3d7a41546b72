/*
 * Video ad playback events: start, continue, pause, and an error with a message.
 */
package com.meltezo.adsdkgroup.callback;

public interface VideoListener {

    void onVideoAdStartPlay();

    void onVideoAdContinuePlay();

    void onVideoAdPaused();

    void onVideoError(String errorMsg);
}
