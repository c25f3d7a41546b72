package com.meltezo.player.base.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meltezo.player.base.listener.OnVideoStateChangeListener;
import com.meltezo.player.noland.NoLandVideoController;

import java.util.ArrayList;
import java.util.List;

/**
 * Video view over Android's MediaPlayer: plays one url, shows it on a SurfaceView with its
 * controller on top, and reports play states and progress.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {
    public static final int STATE_ERROR = -1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_RESUMED = 13;

    private static final int PROGRESS_PERIOD_MS = 500;

    private final SurfaceView surfaceView;
    private final List<OnVideoStateChangeListener> stateListeners = new ArrayList<>();
    private NoLandVideoController controller;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private String url;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int playState;
    private int bufferedPercent;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || playState != STATE_PLAYING) return;
            reportProgress(mediaPlayer.getCurrentPosition());
            postDelayed(this, PROGRESS_PERIOD_MS);
        }
    };

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setVideoController(NoLandVideoController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.setPlayer(this);
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addOnVideoStateChangeListener(OnVideoStateChangeListener listener) {
        stateListeners.add(listener);
    }

    /**
     * Prepares the url on the first call and plays once prepared (if the controller plays by
     * itself); later calls play a prepared video, or play on after a pause.
     */
    public void start() {
        if (mediaPlayer == null) {
            openVideo();
        } else if (playState == STATE_PAUSED) {
            resume();
        } else if (prepared && playState != STATE_PLAYING) {
            play(STATE_PLAYING);
        }
    }

    public void pause() {
        if (mediaPlayer != null && playState == STATE_PLAYING) {
            mediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        } else if (startWhenPrepared) {
            // still preparing: hold the start until resume()
            startWhenPrepared = false;
            playState = STATE_PAUSED;
        }
    }

    /** Plays on after pause(); does nothing otherwise. */
    public void resume() {
        if (mediaPlayer != null && playState == STATE_PAUSED) {
            if (prepared) {
                setPlayState(STATE_RESUMED);
                play(STATE_PLAYING);
            } else {
                startWhenPrepared = true;
            }
        }
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    /** Stops and frees the MediaPlayer. */
    public void release() {
        removeCallbacks(progressTick);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void openVideo() {
        if (url == null || url.isEmpty()) {
            setPlayState(STATE_ERROR);
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (startWhenPrepared && (controller == null || controller.isAlwaysAutoPlay())) {
                play(STATE_PLAYING);
            } else if (controller != null) {
                controller.setPlayState(STATE_PAUSED);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            removeCallbacks(progressTick);
            reportProgress(mp.getDuration());
            setPlayState(STATE_COMPLETED);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            removeCallbacks(progressTick);
            setPlayState(STATE_ERROR);
            return true;
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferedPercent = percent);
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        startWhenPrepared = true;
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(url));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            setPlayState(STATE_ERROR);
        }
    }

    private void play(int state) {
        startWhenPrepared = false;
        mediaPlayer.start();
        setPlayState(state);
        removeCallbacks(progressTick);
        post(progressTick);
    }

    private void reportProgress(int position) {
        int duration = mediaPlayer.getDuration();
        int percent = duration > 0 ? (int) (position * 100L / duration) : 0;
        if (controller != null) {
            controller.setProgress(percent, bufferedPercent, position);
        }
    }

    private void setPlayState(int state) {
        playState = state;
        if (controller != null) {
            controller.setPlayState(state);
        }
        for (OnVideoStateChangeListener listener : new ArrayList<>(stateListeners)) {
            listener.onPlayStateChanged(state);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }
}
