package com.wj.yyrs.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.base.controller.BaseActivity;
import com.google.gson.Gson;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.loader.SdkAdLoader;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;
import com.wj.yyrs.AppHost;
import com.wj.yyrs.R;
import com.wj.yyrs.adconfig.AdSlotType;
import com.wj.yyrs.callback2.EcpmCallback;
import com.wj.yyrs.controller.other.AdFragment;
import com.wj.yyrs.model.VmDownInfo;
import com.wj.yyrs.views.VideoADButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The draw video page and the install reward of a download task, in the running app. */
@RunWith(RobolectricTestRunner.class)
public class DrawVideoAndInstallTest {

    private AdsHost host;

    @Before
    public void setUp() throws Exception {
        host = new AdsHost();
        host.startGame();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void drawVideoPageShowsTheAdAndItsButtonAndReportsTheEcpmAfterTheCountdown() {
        host.ads.putSlot(AdSlotType.unitId4, 1005, "draw", 0);
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CAdVideoData[] ad = new CAdVideoData[1];
        SdkAdLoader.loadVideo(page, new BaseAdRequestConfig.Builder().setRequestPosId(AdSlotType.unitId4).setAdPage("video").build(),
                new AdLoadCallback<CAdVideoData>() {
                    @Override
                    public void onAdLoad(CAdVideoData data) {
                        ad[0] = data;
                    }

                    @Override
                    public void onAdFail(String msg) {
                        throw new AssertionError(msg);
                    }
                });
        AppHost.waitFor("the draw video", () -> ad[0] != null);
        List<Integer> ecpm = new ArrayList<>();
        page.pageController.push(AdFragment.newInstance(ad[0], new EcpmCallback() {
            @Override
            public void onEcpm(int value) {
                ecpm.add(value);
            }
        }));

        assertTrue(((TextView) ((android.view.ViewGroup) page.findViewById(R.id.fragment_ad_container)).getChildAt(0)).getText().toString().contains("draw"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.mini_video_detail_ad_info).getVisibility());
        assertEquals("TT", ((TextView) page.findViewById(R.id.mini_video_detail_title)).getText().toString());
        VideoADButton button = page.findViewById(R.id.mini_video_detail_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("not a download ad", 8, button.getStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, button.getStatus());
        assertNotNull("the lit button pulses", button.getAnimation());

        page.onBackPressed();
        assertFalse("back stays on the ad", page.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        page.findViewById(R.id.ad_close).performClick();
        assertTrue(page.isFinishing());
        assertEquals(1, ecpm.size());
    }

    @Test
    public void installingTheTasksAppEarnsItsReward() {
        VmDownInfo task = new Gson().fromJson("{\"taskId\":\"7\",\"productName\":\"Game\",\"productBagName\":\"com.example.game\"}", VmDownInfo.class);
        boolean[] uiChanged = new boolean[1];
        task.setUiChange(() -> uiChanged[0] = true);
        task.listenInstall();
        VmDownInfo noTask = new Gson().fromJson("{\"productBagName\":\"com.example.other\"}", VmDownInfo.class);
        noTask.listenInstall();

        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        AppHost.waitFor("the reward", () -> uiChanged[0]);
        assertEquals(1, host.server.reports.size());
        assertTrue(host.server.reports.get(0), host.server.reports.get(0).startsWith("/task/reward") && host.server.reports.get(0).contains("taskId=7"));

        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.game")));
        AppHost.waitFor("a moment", () -> true);
        assertEquals("paid once", 1, host.server.reports.size());
    }
}
