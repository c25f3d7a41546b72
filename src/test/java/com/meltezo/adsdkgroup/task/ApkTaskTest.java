package com.meltezo.adsdkgroup.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.activity.DownLoadTaskActivity;
import com.meltezo.adsdkgroup.helper.MemoryStore;
import com.meltezo.adsdkgroup.helper.PrefsHelper;
import com.meltezo.adsdkgroup.hit.UserProperty;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.task.AdDownLoadTaskData;
import com.meltezo.adsdkgroup.service.AppActivateService;
import com.meltezo.adsdkgroup.view.ApkTaskDialog;
import com.meltezo.adsdkgroup.view.RewardDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import standin.ads.AdStandIn;

/**
 * A downloaded APK found in the ad networks' download folder: the pop-up offers it, the install is
 * seen by the install receiver, the activation service watches the app for the play time, and
 * back in the app the reward is paid.
 */
public class ApkTaskTest extends TaskTestBase {

    private static final String PKG = "com.example.downloaded";
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void useTestClock() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void resetClock() {
        RxJavaPlugins.reset();
    }

    private File plantApk() throws Exception {
        File dir = new File(context.getExternalFilesDir(""), "Download");
        dir.mkdirs();
        File apk = new File(dir, "game.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{'P', 'K'});
        }
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.nonLocalizedLabel = "下载的游戏";
        shadowOf(context.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
        return apk;
    }

    /** The found APK's pop-up, with its install button pressed: the installer is open. */
    /** The pop-up that offers the APK found at start-up. */
    private ApkTaskDialog offer() throws Exception {
        plantApk();
        // yesterday's record of this package is cleared by the daily reset
        PrefsHelper.edit().putString("DOWNLOAD_TASK_DAY_TIME", "19700101").putString("DOWNLOAD_TASK_APKS", PKG).apply();
        AdSdkManager.getInstance().setUserProperty(new UserProperty.Builder().setProduct("yyrs").setVestPackge("com.wj.yyrs").build());

        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ApkTaskDialog && ShadowDialog.getLatestDialog().isShowing());
        ApkTaskDialog offer = (ApkTaskDialog) ShadowDialog.getLatestDialog();
        assertEquals("下载的游戏", ((TextView) offer.findViewById(R.id.tv_title_apk_task)).getText().toString());
        return offer;
    }

    private ApkTaskDialog offerAndInstall() throws Exception {
        ApkTaskDialog offer = offer();

        TextView install = offer.findViewById(R.id.tv_button_apk_task);
        install.performClick(); // first the usage-access guide
        Intent installer = shadowOf(activity).getNextStartedActivity();
        if (installer == null || !Intent.ACTION_VIEW.equals(installer.getAction())) {
            install.performClick();
            installer = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", installer.getType());
        Uri uri = installer.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.wj.yyrs.AppFileProvider", uri.getAuthority());
        return offer;
    }

    /** The app in front, as the usage stats tell it. */
    private void inFront(String pkg) {
        long now = System.currentTimeMillis();
        UsageStatsManager usage = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(now - 60000).setLastTimeStamp(now + 600000).setLastTimeUsed(now).build());
    }

    /** The installed app's receiver hears it, and the activation service it starts sees the game in front for the play time (30 s). */
    private void installedAndPlayed() {
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppActivateService.class.getName(), service.getComponent().getClassName());
        inFront(PKG);
        AppActivateService watcher = Robolectric.buildService(AppActivateService.class, service).create().startCommand(0, 1).get();
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        for (int s = 0; s <= 30; s++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(watcher).isStoppedBySelf());
    }

    @Test
    public void downloadedApkIsOfferedInstalledPlayedAndPaid() throws Exception {
        ApkTaskDialog offer = offerAndInstall();
        installedAndPlayed();

        offer.onWindowFocusChanged(true); // back in the app
        waitUntil(() -> server.gold() == 100);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog);
        assertFalse(offer.isShowing());
        assertNull(MemoryStore.getInstance().getValue("AppActivateService")); // the stopped service is let go
        assertTrue(PrefsHelper.getString("DOWNLOAD_TASK_APKS", "").contains(PKG));
        offer.dismiss(); // a second dismiss (the user's close after the reward's) must not crash on the released receiver
    }

    @Test
    public void quickReturnAfterARetryIsNotPaidByTheFirstPlayTimer() throws Exception {
        ApkTaskDialog offer = offer();
        DownLoadTaskTest.installApp(PKG); // installed already: the button launches it
        TextView play = offer.findViewById(R.id.tv_button_apk_task);
        play.performClick(); // the usage-access guide
        play.performClick(); // the game is launched, its 30 s play timer starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        offer.onWindowFocusChanged(true); // back too soon: "试玩时长不足"
        confirmDialog(); // "重新试玩": launched again, a new 30 s timer
        offer.onWindowFocusChanged(true); // the retry dialog closing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26)); // past the first timer's end, not the retry's
        offer.onWindowFocusChanged(true); // back too soon again
        AlertDialog retry = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("paid by the first play timer", retry.isShowing() && shadowOf(retry).getMessage().toString().contains("时长不足"));
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("/task/download/reward")));
    }

    @Test
    public void installFromAnAppStoreIsNotPaid() throws Exception {
        ApkTaskDialog offer = offerAndInstall();
        inFront("com.xiaomi.market"); // the installer sent the user to a store
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        offer.onWindowFocusChanged(true);
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(notice).getMessage().toString().contains("应用市场"));
        assertFalse(offer.isShowing());
        assertTrue(PrefsHelper.getString("DOWNLOAD_TASK_APKS", "").contains(PKG));
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("/task/download/reward")));
    }

    @Test
    public void downloadFeedAdsOfTtAndGdtReachTheHostAreOfferedAndTheirButtonClicksTheAd() {
        waitUntil(() -> AdDownLoadTaskData.getInstance().getConfig() != null);
        for (int type : new int[]{1002, 1011}) {
            String slot = "app-" + type;
            AdStandIn.serveAppAds(slot);
            Result<CAdData> result = new Result<>();
            AdSdkManager.getInstance().loadAd(activity, config(type, slot, 0), result);
            waitUntil(result::done);
            assertNotNull(result.error, result.ad);
            ApkTaskDialog offer = (ApkTaskDialog) ShadowDialog.getLatestDialog();
            assertTrue(offer.isShowing());
            assertEquals(result.ad.getTitle(), ((TextView) offer.findViewById(R.id.tv_title_apk_task)).getText().toString());
            TextView button = offer.findViewById(R.id.tv_button_apk_task);
            assertEquals("立即试玩", button.getText().toString());
            button.performClick(); // the usage-access guide comes first
            button.performClick(); // the ad downloads the app; there is no archive to install
            waitUntil(() -> hitReceived("click", result.ad.getAdType()));
            assertNull(shadowOf(activity).getNextStartedActivity());
            offer.dismiss();
        }
    }

    @Test
    public void downloadTaskPageListsTheApkAndPaysItsPlay() throws Exception {
        offer().findViewById(R.id.iv_close).performClick(); // not now
        ActivityController<DownLoadTaskActivity> page = open(DownLoadTaskActivity.class, null);
        RecyclerView list = page.get().findViewById(R.id.rv_task_detail);
        waitUntil(() -> DownLoadTaskTest.row(list, 0) != null);
        assertEquals("下载的游戏", ((TextView) DownLoadTaskTest.row(list, 0).findViewById(R.id.tv_title_dl_task)).getText().toString());

        DownLoadTaskTest.row(list, 0).performClick();
        confirmDialog(); // "安装试玩30秒即可获得奖励"
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        page.pause().stop();
        installedAndPlayed();
        page.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> server.gold() == 100);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog);
    }

    @Test
    public void appStoreNoticeOnTheTaskPageKeepsTheOtherTask() throws Exception {
        offer().findViewById(R.id.iv_close).performClick();
        AdStandIn.serveAppAds("app-1002");
        Result<CAdData> ad = new Result<>();
        AdSdkManager.getInstance().loadAd(activity, config(1002, "app-1002", 0), ad); // a second task: a download ad
        waitUntil(ad::done);
        ActivityController<DownLoadTaskActivity> page = null;
        RecyclerView list = null;
        for (int i = 0; i < 60 && (list == null || ad.ad.getTitle().contentEquals(
                ((TextView) DownLoadTaskTest.row(list, 0).findViewById(R.id.tv_title_dl_task)).getText())); i++) {
            if (page != null) page.pause().stop().destroy(); // the list is shuffled: reopen until the APK is first
            page = open(DownLoadTaskActivity.class, null);
            RecyclerView shown = list = page.get().findViewById(R.id.rv_task_detail);
            waitUntil(() -> DownLoadTaskTest.row(shown, 1) != null);
        }
        assertEquals("下载的游戏", ((TextView) DownLoadTaskTest.row(list, 0).findViewById(R.id.tv_title_dl_task)).getText().toString());
        DownLoadTaskTest.row(list, 0).performClick();
        confirmDialog(); // "安装试玩30秒即可获得奖励": the installer opens
        page.pause().stop();
        inFront("com.xiaomi.market");
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        page.restart().resume();
        assertTrue(shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("应用市场"));
        confirmDialog(); // 知道了
        assertEquals(1, AdDownLoadTaskData.getInstance().getData().size());
        assertEquals(ad.ad, AdDownLoadTaskData.getInstance().getData().get(0).getCAdData());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
