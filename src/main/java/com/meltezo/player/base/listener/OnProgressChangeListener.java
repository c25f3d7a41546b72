package com.meltezo.player.base.listener;

/**
 * Told of the playback progress while a video plays: percent played, percent buffered and the
 * position in milliseconds.
 */
public interface OnProgressChangeListener {
    void onProgressChanged(int progress, int bufferedProgress, int currentPosition);
}
