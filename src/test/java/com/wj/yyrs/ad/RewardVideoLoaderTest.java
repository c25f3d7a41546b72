package com.wj.yyrs.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.meltezo.adsdkgroup.AdSdkClient;
import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.activity.ApiRewardVideoActivity;
import com.wj.yyrs.AppHost;
import com.wj.yyrs.ad.view.RewardVideoLoader;
import com.wj.yyrs.adconfig.AdSlotType;
import com.wj.yyrs.adconfig.RemoteAds;
import com.wj.yyrs.callback2.EcpmCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import standin.ads.AdStandIn;
import stubserver.ads.AdServer;

/** Reward videos from the running game: reward and eCPM, the cooldown, the exposure limit, the download report. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoLoaderTest {

    private AdsHost host;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        host = new AdsHost();
        game = host.startGame().get();
        RewardVideoLoader.lastShownTime = 0;
    }

    @After
    public void tearDown() {
        AdSdkClient.getInstance().setAdEnabled(true);
        host.stop();
    }

    private boolean reported(String prefix) {
        synchronized (host.server.reports) {
            for (String report : host.server.reports) {
                if (report.startsWith(prefix)) return true;
            }
        }
        return false;
    }

    @Test
    public void aWatchedVideoReportsItsEcpmAndStartsTheCooldown() {
        host.ads.putSlot(AdSlotType.unitId3, 1008, "reward", 0);
        AdStandIn.setPrice("reward", 250);
        List<Integer> ecpm = new ArrayList<>();
        EcpmCallback report = new EcpmCallback() {
            @Override
            public void onEcpm(int value) {
                ecpm.add(value);
            }
        };
        int dialogs = ShadowDialog.getShownDialogs().size();
        RewardVideoLoader.create(game, "sign", 0, report, AdSlotType.unitId3).load();
        assertEquals("正在加载视频…", ShadowToast.getTextOfLatestToast());
        AppHost.waitFor("the video", () -> ShadowDialog.getShownDialogs().size() > dialogs);
        ShadowDialog.getLatestDialog().dismiss();
        AppHost.waitFor("the eCPM report", () -> !ecpm.isEmpty());
        assertEquals(250, (int) ecpm.get(0));
        assertTrue(RewardVideoLoader.lastShownTime > 0);

        long slotAsks = host.ads.requests().stream().filter(r -> r.startsWith("GET /ad/pos")).count(); // hits of the last video may still come in
        boolean[] closed = new boolean[1];
        RewardVideoLoader.create(game, "sign", 0, report, AdSlotType.unitId3).setCloseCallback(() -> closed[0] = true).load();
        assertTrue(closed[0]);
        assertEquals("不能频繁观看视频，请于15秒后重试", ShadowToast.getTextOfLatestToast());
        assertEquals("no slot asked of the ad server", slotAsks, host.ads.requests().stream().filter(r -> r.startsWith("GET /ad/pos")).count());

        RewardVideoLoader.lastShownTime -= 16_000; // 16 s later
        RewardVideoLoader.create(game, "sign", 0, report, AdSlotType.unitId3).loadWithMessage("看视频领奖励");
        assertEquals("看视频领奖励", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theExposureLimitStopsTheLoad() {
        AdSdkClient.getInstance().setAdEnabled(false);
        String[] error = new String[1];
        RewardVideoLoader.create(game, "sign", 0, null, AdSlotType.unitId3).setErrorCallback(e -> error[0] = e).load();
        assertEquals("曝光限制", error[0]);
    }

    @Test
    public void aDownloadInTheOwnVideoIsReportedToTheAppServer() throws Exception {
        JSONObject ad = new JSONObject(host.ads.ad(AdServer.AD_DOWNLOAD).toString());
        String video = host.ads.baseUrl() + "static/ad-video.wav";
        ad.put("videourl", video).put("appPkgName", "com.example.standin.app");
        host.ads.putAd(9, ad);
        host.ads.putSlot(AdSlotType.unitId3, 1055, "zk", 9);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(game, Uri.parse(video)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        RewardVideoLoader.create(game, "sign", 0, null, AdSlotType.unitId3).load();
        Intent[] page = new Intent[1];
        AppHost.waitFor("the video page", () -> (page[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(ApiRewardVideoActivity.class.getName(), page[0].getComponent().getClassName());
        ApiRewardVideoActivity videoPage = Robolectric.buildActivity(ApiRewardVideoActivity.class, page[0]).setup().get();
        assertTrue("no report before the download", host.server.reports.isEmpty());

        videoPage.findViewById(R.id.tv_api_video_open).performClick();
        AppHost.waitFor("the INNER_VIDEO report", () -> reported("/app/report"));
        String report = host.server.reports.get(0);
        assertTrue(report, report.contains("pkgName=com.example.standin.app") && report.contains("type=INNER_VIDEO"));
    }

    @Test
    public void lookVideoTellsTheAppServerTheFlags() {
        RemoteAds.requestDefault();
        AppHost.waitFor("the lookVideo report", () -> reported("/ad/lookVideo"));
        String report = host.server.reports.get(0);
        assertTrue(report, report.contains("adEnabled=true, adGlobal243=true, adMethod70=false"));
    }
}
