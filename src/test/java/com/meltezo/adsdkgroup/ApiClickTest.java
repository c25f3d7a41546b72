package com.meltezo.adsdkgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meltezo.adsdkgroup.activity.ApiAdActivity;
import com.meltezo.adsdkgroup.helper.ApkDownloadTracker;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.view.NativeWebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;

import stubserver.ads.AdServer;

/** Clicking an API ad: deep link, APK download and install, or the landing page. */
public class ApiClickTest extends AdSdkTestBase {

    private TextView clickView;

    private CAdData showApiAd(long adId) throws Exception {
        // the SDK takes an API image ad only with a landing page
        server.ad(adId).put("lpUrl", server.baseUrl() + "page/landing.html?ad=" + adId);
        Result<CAdData> result = new Result<>();
        AdSdkManager.getInstance().loadAd(activity, config(1009, "", adId), result);
        waitUntil(result::done);
        assertNotNull(result.error, result.ad);
        clickView = new TextView(activity);
        container.addView(clickView);
        List<View> views = Collections.singletonList(clickView);
        result.ad.registerClickView(activity, container, views, views);
        return result.ad;
    }

    private boolean tracked(String event) {
        return !server.trackerHits(event).isEmpty();
    }

    @Test
    public void deepLinkOpensTheAppAndFiresWakeUpTrackers() throws Exception {
        showApiAd(AdServer.AD_DEEP_LINK);
        clickView.performClick();
        Intent wake = shadowOf(RuntimeEnvironmentHolder.app()).getNextStartedActivity();
        assertEquals(Uri.parse("standinapp://open?ad=" + AdServer.AD_DEEP_LINK), wake.getData());
        waitUntil(() -> tracked("click") && tracked("wakeUpTry") && tracked("wakeUpSuccess") && tracked("appInstalled"));
        assertFalse(tracked("wakeUpError"));
    }

    @Test
    public void downloadAdDownloadsInstallsAndReportsEachStep() throws Exception {
        showApiAd(AdServer.AD_DOWNLOAD);
        clickView.performClick();
        waitUntil(() -> tracked("startDownloadMonitorUrls") && tracked("finishDownloadMonitorUrls")
                && tracked("startInstallMonitorUrls"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // another app installed meanwhile is not taken for the ad's
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.unrelated")));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        assertFalse(tracked("endInstallMonitorUrls"));
        installed();
    }

    @Test
    public void failedDownloadIsStartedAgainByTheNextClick() throws Exception {
        String missing = server.baseUrl() + "static/missing.apk";
        server.ad(AdServer.AD_DOWNLOAD).put("downloadUrl", missing); // the stand-in answers 404
        showApiAd(AdServer.AD_DOWNLOAD);
        clickView.performClick();
        waitUntil(() -> server.requests().stream().anyMatch(r -> r.contains("/static/missing.apk"))
                && !ApkDownloadTracker.getInstance().isDownloading(missing)); // the download failed
        clickView.performClick();
        waitUntil(() -> server.requests().stream().filter(r -> r.contains("/static/missing.apk")).count() == 2);
    }

    /** The system reports the app installed: the install trackers fire (and the helper stops listening). */
    private void installed() {
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.standin.app")));
        waitUntil(() -> tracked("endInstallMonitorUrls") && tracked("appActiveMonitorUrls"));
    }

    @Test
    public void gdtApiAdAsksTheClickApiForTheRealLink() throws Exception {
        showApiAd(AdServer.AD_GDT_DOWNLOAD);
        clickView.performClick();
        waitUntil(() -> server.trackerHits("gdt_click").size() == 2 && tracked("finishDownloadMonitorUrls"));
        assertEquals(1, server.trackerHits("startDownloadMonitorUrls").size());
        installed();
    }

    @Test
    public void landingPageOpensInApiAdActivity() throws Exception {
        showApiAd(AdServer.AD_IMAGE);
        clickView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ApiAdActivity page = Robolectric.buildActivity(ApiAdActivity.class, intent).setup().get();
        NativeWebView web = page.findViewById(R.id.browser_native_web);
        assertEquals(server.baseUrl() + "page/landing.html?ad=" + AdServer.AD_IMAGE, shadowOf(web).getLastLoadedUrl());
    }

    /** The application, where started activities of the app context are recorded. */
    static class RuntimeEnvironmentHolder {
        static android.app.Application app() {
            return org.robolectric.RuntimeEnvironment.getApplication();
        }
    }
}
