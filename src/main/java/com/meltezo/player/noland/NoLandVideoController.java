package com.meltezo.player.noland;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meltezo.player.base.listener.OnProgressChangeListener;
import com.meltezo.player.base.player.IjkVideoView;

/**
 * Portrait-only controls over an IjkVideoView: a play button shown while the video is paused or
 * waits to start (tapping it plays), and the progress handed to its listener.
 */
public class NoLandVideoController extends FrameLayout {
    private IjkVideoView player;
    private ImageView playButton;
    private int playRes;
    private boolean alwaysAutoPlay;
    private OnProgressChangeListener progressListener;

    public NoLandVideoController(Context context) {
        super(context);
    }

    public void setPlayRes(int playRes) {
        this.playRes = playRes;
        if (playButton != null) {
            playButton.setImageResource(playRes);
        }
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.progressListener = listener;
    }

    /** When set, the video plays as soon as it is prepared; otherwise the play button waits for a tap. */
    public void setAlwaysAutoPlay(boolean alwaysAutoPlay) {
        this.alwaysAutoPlay = alwaysAutoPlay;
    }

    public boolean isAlwaysAutoPlay() {
        return alwaysAutoPlay;
    }

    public void initControls() {
        removeAllViews();
        playButton = new ImageView(getContext());
        if (playRes != 0) {
            playButton.setImageResource(playRes);
        }
        playButton.setVisibility(View.GONE);
        playButton.setOnClickListener(v -> {
            if (player != null) player.start();
        });
        addView(playButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setPlayer(IjkVideoView player) {
        this.player = player;
    }

    public void setPlayState(int state) {
        if (playButton != null) {
            playButton.setVisibility(state == IjkVideoView.STATE_PAUSED ? View.VISIBLE : View.GONE);
        }
    }

    public void setProgress(int progress, int bufferedProgress, int currentPosition) {
        if (progressListener != null) {
            progressListener.onProgressChanged(progress, bufferedProgress, currentPosition);
        }
    }
}
