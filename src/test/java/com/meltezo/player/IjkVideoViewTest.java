package com.meltezo.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.meltezo.player.base.listener.OnVideoStateChangeListener;
import com.meltezo.player.base.player.IjkVideoView;
import com.meltezo.player.noland.NoLandVideoController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The reward video page's player: plays a url, reports its states and its progress. */
@RunWith(RobolectricTestRunner.class)
public class IjkVideoViewTest {
    private static final String URL = "file:///sdcard/adsdk/video/ad.mp4";

    private final List<Integer> states = new ArrayList<>();
    private final List<Integer> progress = new ArrayList<>();
    private IjkVideoView player;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(URL)),
                new ShadowMediaPlayer.MediaInfo(3000, 100));
        player = new IjkVideoView(activity);
        activity.setContentView(player);
        NoLandVideoController controller = new NoLandVideoController(activity);
        controller.setOnProgressChangeListener((percent, buffered, position) -> progress.add(percent));
        controller.setAlwaysAutoPlay(true);
        player.setVideoController(controller);
        controller.initControls();
        player.setUrl(URL);
        player.addOnVideoStateChangeListener(new OnVideoStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int mode) {
            }

            @Override
            public void onPlayStateChanged(int action) {
                states.add(action);
            }
        });
    }

    private void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsToTheEndAndReportsCompletion() {
        player.start();
        runFor(1600);
        assertEquals(List.of(IjkVideoView.STATE_PLAYING), states);
        runFor(3000);

        assertEquals(List.of(IjkVideoView.STATE_PLAYING, IjkVideoView.STATE_COMPLETED), states);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // quarter points are reached on the way
        assertEquals(true, progress.stream().anyMatch(p -> p >= 25 && p < 75));
    }

    @Test
    public void pauseAndResumeAreReported() {
        player.start();
        runFor(1000);
        player.pause();
        runFor(5000);
        player.resume();
        runFor(5000);

        assertEquals(List.of(IjkVideoView.STATE_PLAYING, IjkVideoView.STATE_PAUSED, IjkVideoView.STATE_RESUMED,
                IjkVideoView.STATE_PLAYING, IjkVideoView.STATE_COMPLETED), states);
    }
}
