package com.meltezo.adsdkgroup.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.activity.H5TaskActivity;
import com.meltezo.adsdkgroup.view.RewardDialog;
import com.meltezo.adsdkgroup.view.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/** The H5 task centre: its page's read-task link runs the read timer away from the page; coming back pays. */
public class H5TaskTest extends TaskTestBase {

    @Test
    public void readLinkOfTheTaskCentreRewardsOnReturn() throws Exception {
        ReadTaskTest.Callback callback = new ReadTaskTest.Callback();
        String centre = server.baseUrl() + "business.html?posId=1000124";
        AdSdkManager.getInstance().startH5Task(activity, centre, callback);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5TaskActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<H5TaskActivity> controller = open(H5TaskActivity.class, intent);
        BridgeWebView web = (BridgeWebView) controller.get().vBodyView.getChildAt(0);
        assertEquals(centre, shadowOf(web).getLastLoadedUrl());

        JSONObject task = new JSONObject().put("adId", 101).put("openType", 1).put("readTime", 1).put("rewardGold", 20)
                .put("detail", "阅读完成得金币").put("clkUrl", server.baseUrl() + "page/landing.html?ad=101").put("creditName", "金币");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "adsdk://task-read?data=" + URLEncoder.encode(task.toString(), "UTF-8")));
        confirmDialog();

        controller.pause().stop(); // the browser is in front
        Thread.sleep(1200);
        controller.restart().resume();
        waitUntil(() -> callback.reward >= 0);
        assertEquals(20, callback.reward);
        assertEquals(20, server.gold());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardDialog);
    }
}
