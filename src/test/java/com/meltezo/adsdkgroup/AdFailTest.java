package com.meltezo.adsdkgroup;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.splash.CAdSplashData;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;

import org.junit.Test;

/** Every load answers: unknown types, the types that route nowhere, and failing sources reach onAdFail. */
public class AdFailTest extends AdSdkTestBase {

    @Test
    public void typesWithoutALoaderAnswerOnAdFail() {
        for (int type : new int[]{11, 4242}) {
            Result<CAdData> feed = new Result<>();
            AdSdkManager.getInstance().loadAd(activity, config(type, "1", 0), feed);
            assertNotNull(type + "", feed.error);
        }
        Result<CAdSplashData> splash = new Result<>();
        AdSdkManager.getInstance().loadSplashAd(activity, config(28, "1", 0), splash);
        assertNotNull(splash.error);
        Result<CAdVideoData> video = new Result<>();
        AdSdkManager.getInstance().loadVideoAd(activity, config(1010, "1", 0), video);
        assertNotNull(video.error);
        assertNull(video.ad);
    }

    @Test
    public void failingSourcesAnswerOnAdFail() {
        Result<CAdData> emptySlot = new Result<>();
        AdSdkManager.getInstance().loadAd(activity, config(1002, "", 0), emptySlot);
        Result<CAdData> unknownApiAd = new Result<>();
        AdSdkManager.getInstance().loadAd(activity, config(1009, "", 999), unknownApiAd);
        waitUntil(() -> emptySlot.done() && unknownApiAd.done());
        assertNotNull(emptySlot.error);
        assertNotNull(unknownApiAd.error);

        server.stop();
        Result<CAdVideoData> serverDown = new Result<>();
        AdSdkManager.getInstance().loadVideoAd(activity, config(1022, "", 2), serverDown);
        waitUntil(serverDown::done);
        assertNotNull(serverDown.error);
    }
}
