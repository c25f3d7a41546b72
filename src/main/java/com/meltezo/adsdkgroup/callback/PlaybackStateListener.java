/*
 * Playback state callbacks: start, start with a URL, pause, resume, stop.
 */
package com.meltezo.adsdkgroup.callback;

public interface PlaybackStateListener {

    void onStart();

    void onStartWithUrl(String url);

    void onPause();

    void onResume();

    void onStop();
}
