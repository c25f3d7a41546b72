/*
 * Same calls as PlaybackStateListener, plus an onFinish callback.
 */
package com.meltezo.adsdkgroup.callback;

public interface VideoPlaybackListener {

    void onStart();

    void onStartWithUrl(String url);

    void onPause();

    void onResume();

    void onStop();

    void onFinish();
}
