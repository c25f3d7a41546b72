package com.meltezo.adsdkgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.meltezo.adsdkgroup.callback.SplashAdListener;
import com.meltezo.adsdkgroup.loader.SdkAdLoader;
import com.meltezo.adsdkgroup.model.splash.CAdSplashData;

import org.junit.Test;

import java.time.Duration;

import stubserver.ads.AdServer;

/** Splash ads as the app loads them (SdkAdLoader.loadSplash): shown, skipped or timed out. */
public class SplashAdTest extends AdSdkTestBase {

    static class Events implements SplashAdListener {
        int clicks, shows, skips, timeOvers;

        @Override
        public void onAdClick() {
            clicks++;
        }

        @Override
        public void onAdShow() {
            shows++;
        }

        @Override
        public void onAdSkip() {
            skips++;
        }

        @Override
        public void onError(String msg) {
        }

        @Override
        public void onAdTimeOver() {
            timeOvers++;
        }
    }

    private CAdSplashData load(int type, String adId) {
        Result<CAdSplashData> result = new Result<>();
        SdkAdLoader.loadSplash(activity, type, false, adId, 3000, result);
        waitUntil(result::done);
        assertNotNull(type + ": " + result.error, result.ad);
        return result.ad;
    }

    @Test
    public void apiSplashCountsDownFiveSecondsThenTimesOver() {
        CAdSplashData splash = load(1032, String.valueOf(AdServer.AD_IMAGE));
        Events events = new Events();
        splash.setSplashAdListener(events);
        splash.renderSplash(activity, container);
        TextView jump = container.findViewById(R.id.tv_jump);
        waitUntil(() -> !server.trackerHits("pv").isEmpty() && hitReceived("exposure", 1032));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, events.timeOvers);
        assertEquals("跳过", jump.getText().toString());
    }

    @Test
    public void skippingTheApiSplashStopsItsTimer() {
        CAdSplashData splash = load(1032, String.valueOf(AdServer.AD_IMAGE));
        Events events = new Events();
        splash.setSplashAdListener(events);
        splash.renderSplash(activity, container);
        container.findViewById(R.id.tv_jump).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, events.skips);
        assertEquals(0, events.timeOvers);
    }

    @Test
    public void networkSplashesShowAndTimeOver() {
        for (int type : new int[]{1006, 1071, 1001}) {
            container.removeAllViews();
            CAdSplashData splash = load(type, "900001");
            Events events = new Events();
            splash.setSplashAdListener(events);
            splash.renderSplash(activity, container);
            waitUntil(() -> events.shows == 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals(type + "", 1, events.timeOvers);
        }
    }
}
