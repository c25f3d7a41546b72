package com.meltezo.player.base.listener;

/**
 * Told of the player's changes. Play states: -1 error, 2 playing, 4 paused, 5 completed,
 * 13 playing again after a pause (see IjkVideoView's STATE_ constants).
 */
public interface OnVideoStateChangeListener {
    void onPlayerStateChanged(int mode);

    void onPlayStateChanged(int action);
}
