package com.meltezo.adsdkgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.meltezo.adsdkgroup.activity.ApiRewardVideoActivity;
import com.meltezo.adsdkgroup.activity.ReadTaskActivity;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.model.AdEntity;
import com.meltezo.adsdkgroup.listener.RewardVideoListener;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;
import com.meltezo.adsdkgroup.model.video.CAdVideoTTDraw;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.ads.AdServer;

/** Reward, full-screen and draw videos, loaded through AdSdkManager.loadVideoAd by type. */
public class VideoAdTest extends AdSdkTestBase {

    /** Every step the app hears, in order. */
    static class Steps implements RewardVideoListener {
        final List<String> steps = new ArrayList<>();

        @Override public void onAdShow() { steps.add("show"); }
        @Override public void onAdClick(View view) { steps.add("click"); }
        @Override public void onAdClose() { steps.add("close"); }
        @Override public void onVideoComplete() { steps.add("complete"); }
        @Override public void onReward() { steps.add("reward"); }
        @Override public void onRewardVerify() { steps.add("reward"); }
        @Override public void onSkippedVideo() { steps.add("skip"); }
        @Override public void onExtraReward() { steps.add("extra"); }
        @Override public void onDownloadStart() { steps.add("download"); }
        @Override public void onDownloadFinished() { steps.add("downloaded"); }
        @Override public void onInstalled() { steps.add("installed"); }
    }

    private CAdVideoData load(int type, long adId) {
        Result<CAdVideoData> result = new Result<>();
        AdSdkManager.getInstance().loadVideoAd(activity, config(type, String.valueOf(500000 + type), adId), result);
        waitUntil(result::done);
        assertNotNull(type + ": " + result.error, result.ad);
        return result.ad;
    }

    @Test
    public void apiRewardVideoPlaysWithTrackersEndCardAndExtraReward() {
        String videoUrl = server.baseUrl() + "static/ad-video.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(videoUrl)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        CAdVideoData video = load(1022, AdServer.AD_VIDEO);
        Steps steps = new Steps();
        video.setRewardAdListener(steps);
        video.showAd(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ApiRewardVideoActivity page = Robolectric.buildActivity(ApiRewardVideoActivity.class, intent).setup().get();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        waitUntil(() -> steps.steps.contains("complete"));
        for (String quarter : new String[]{"play40", "play41", "play42", "play43", "play44"}) {
            waitUntil(() -> !server.trackerHits(quarter).isEmpty());
        }
        WebView endCard = page.findViewById(R.id.web_view);
        assertEquals(View.VISIBLE, endCard.getVisibility());
        shadowOf(endCard).getWebViewClient().shouldOverrideUrlLoading(endCard, server.baseUrl() + "page/landing.html?ad=2");
        assertTrue(steps.steps.contains("extra"));
        waitUntil(() -> !server.trackerHits("click").isEmpty());
        page.findViewById(R.id.close_end_card).performClick();
        assertEquals("close", steps.steps.get(steps.steps.size() - 1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void ownRewardAdIsReadThenRewarded() {
        BaseAdRequestConfig config = config(100, "", 88);
        AdEntity.AdExt ext = new AdEntity.AdExt();
        ext.clkUrl = server.baseUrl() + "page/landing.html?ad=88";
        config.setAdExt(ext);
        Result<CAdVideoData> result = new Result<>();
        AdSdkManager.getInstance().loadVideoAd(activity, config, result);
        Steps steps = new Steps();
        result.ad.setRewardAdListener(steps);
        result.ad.showAd(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isReward", false));
        ReadTaskActivity page = Robolectric.buildActivity(ReadTaskActivity.class, intent).setup().get();
        assertFalse(steps.steps.contains("reward"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
        assertTrue(steps.steps.contains("reward"));
        page.findViewById(R.id.tv_close).performClick();
        assertEquals("close", steps.steps.get(steps.steps.size() - 1));
        waitUntil(() -> server.events().stream().anyMatch(e -> "ad_hit".equals(e.optString("event"))
                && "click".equals(e.optJSONObject("body").optString("action"))));
    }

    @Test
    public void networkRewardAndFullScreenVideosPlayAndReward() {
        for (int type : new int[]{1072, 1008, 1003, 1004, 1018, 1019}) {
            CAdVideoData video = load(type, 0);
            Steps steps = new Steps();
            video.setRewardAdListener(steps);
            video.showAd(activity);
            waitUntil(() -> steps.steps.contains("show") && steps.steps.contains("complete"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.dismiss();
            waitUntil(() -> steps.steps.contains("close"));
            assertTrue(type + " " + steps.steps, steps.steps.contains("reward"));
        }
    }

    @Test
    public void drawVideosRenderIntoTheirContainer() {
        for (int type : new int[]{1005, 1029, 1017, 1020}) {
            container.removeAllViews();
            CAdVideoData video = load(type, 0);
            Steps steps = new Steps();
            video.setRewardAdListener(steps);
            video.renderDraw(container);
            if (video instanceof CAdVideoTTDraw) {
                RelativeLayout item = new RelativeLayout(activity);
                container.addView(item);
                ((CAdVideoTTDraw) video).registerClickViews(item, Collections.singletonList(item));
            }
            waitUntil(() -> container.getChildCount() > 0 && steps.steps.contains("show"));
        }
    }
}
