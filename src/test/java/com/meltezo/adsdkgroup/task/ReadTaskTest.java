package com.meltezo.adsdkgroup.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.activity.ReadTaskActivity;
import com.meltezo.adsdkgroup.activity.ZkVideoActivity;
import com.meltezo.adsdkgroup.callback.ReadTaskCallback;
import com.meltezo.adsdkgroup.helper.MemoryStore;
import com.meltezo.adsdkgroup.model.task.ReadTask;
import com.meltezo.adsdkgroup.utils.JsonUtils;
import com.meltezo.adsdkgroup.view.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;
import java.time.Duration;

/** Read tasks started from an adsdk://task-read link: the rules dialog, then the page by openType, then the reward. */
public class ReadTaskTest extends TaskTestBase {

    static class Callback implements ReadTaskCallback {
        int reward = -1;
        boolean completed;

        @Override
        public void onComplete() {
            completed = true;
        }

        @Override
        public void onReward(int rewardGold) {
            reward = rewardGold;
        }
    }

    private final Callback callback = new Callback();

    private String link(int adId, int openType, int readTime) throws Exception {
        JSONObject task = new JSONObject().put("adId", adId).put("posId", 0).put("openType", openType)
                .put("readTime", readTime).put("rewardGold", 20).put("title", "阅读资讯").put("detail", "阅读完成得金币")
                .put("clkUrl", server.baseUrl() + "page/landing.html?ad=" + adId).put("creditName", "金币");
        return "adsdk://task-read?data=" + URLEncoder.encode(task.toString(), "UTF-8");
    }

    /** Starts the link and confirms the rules dialog. */
    private void startAndConfirm(String link) {
        assertTrue(AdSdkManager.getInstance().startReadTask(activity, link, callback));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browserTaskRewardsAfterReadTimeAway() throws Exception {
        startAndConfirm(link(101, 1, 1));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "page/landing.html?ad=101", browser.getDataString());

        Thread.sleep(1200);
        open(Activity.class, null); // back in the app
        waitUntil(() -> callback.reward >= 0);
        assertEquals(20, callback.reward);
        assertEquals(20, server.gold());
    }

    @Test
    public void pageTaskLoadsTheLinkAndRewardsAfterReadTime() throws Exception {
        startAndConfirm(link(102, 0, 5));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadTaskActivity.class.getName(), page.getComponent().getClassName());

        ReadTaskActivity read = open(ReadTaskActivity.class, page).get();
        ViewGroup body = read.vBodyView;
        BridgeWebView web = (BridgeWebView) body.getChildAt(0);
        assertEquals(server.baseUrl() + "page/landing.html?ad=102", shadowOf(web).getLastLoadedUrl());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("/task/read/reward")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> callback.reward >= 0);
        assertEquals(20, callback.reward);
        assertEquals(20, server.gold());
        assertFalse(callback.completed);
    }

    @Test
    public void pageTaskLeftBeforeItsTimeIsNotComplete() throws Exception {
        startAndConfirm(link(102, 0, 5));
        ActivityController<ReadTaskActivity> page = open(ReadTaskActivity.class, shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.pause().stop().destroy(); // left after 1 s of 5
        assertFalse("reported complete", callback.completed);
        assertEquals(-1, callback.reward);
    }

    @Test
    public void pagesTaskNeedsItsPagesAndItsTime() throws Exception {
        JSONObject task = new JSONObject().put("adId", 101).put("openType", 2).put("clickEarnType", 2).put("jumpTimes", 2)
                .put("readTime", 3).put("rewardGold", 20).put("clkUrl", server.baseUrl() + "page/landing.html?ad=101")
                .put("creditName", "金币");
        Intent intent = new Intent(activity, ReadTaskActivity.class).putExtra("data",
                JsonUtils.fromJson2(task.toString(), ReadTask.class));
        MemoryStore.getInstance().putValue("readTaskCall", callback);
        ReadTaskActivity read = open(ReadTaskActivity.class, intent).get();
        BridgeWebView web = (BridgeWebView) read.vBodyView.getChildAt(0);
        WebViewClient client = shadowOf(web).getWebViewClient();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500)); // past the opening grace time
        client.shouldOverrideUrlLoading(web, server.baseUrl() + "page/landing.html?ad=1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // read time over, one page short
        Thread.sleep(1100);
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("/task/read/reward")));
        client.shouldOverrideUrlLoading(web, server.baseUrl() + "page/landing.html?ad=2");
        waitUntil(() -> callback.reward >= 0);
        assertEquals(20, callback.reward);
    }

    @Test
    public void videoTaskOpensTheVideoPage() throws Exception {
        startAndConfirm(link(103, 3, 1));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZkVideoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(103, ((ReadTask) page.getSerializableExtra("data")).adId);
    }
}
