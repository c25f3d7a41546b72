package com.wj.yyrs.about_cocos.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.base.helper.Pref;
import com.android.base.net.NetConfig;
import com.wj.yyrs.AppHost;
import com.wj.yyrs.PagesHost;
import com.wj.yyrs.R;
import com.wj.yyrs.remote.api.FriendApi;
import com.wj.yyrs.remote.model.VmInvitePage;
import com.wj.yyrs.remote.request.ApiCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.appserver.AppServer;

/** The debug page, opened by the double-tap gesture on the splash; its env switch really switches. */
@RunWith(RobolectricTestRunner.class)
public class EasterAggActivityTest {

    private PagesHost host;
    private AppServer testServer;

    @Before
    public void setUp() throws Exception {
        host = new PagesHost();
        testServer = new AppServer(0, AppServer.DATA_FILE).start();
        ApplicationInfo info = shadowOf(host.app.getPackageManager())
                .getInternalMutablePackageInfo(host.app.getPackageName()).applicationInfo;
        info.metaData.putString("net.apiBaseUrl.test", testServer.baseUrl());
    }

    @After
    public void tearDown() {
        testServer.stop();
        host.stop();
    }

    private static void doubleTap(View view) {
        for (int i = 0; i < 2; i++) {
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        }
    }

    private static boolean opened(Activity from, Class<?> page) {
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (page.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) return true;
        }
        return false;
    }

    @Test
    public void doubleTapsOpenItAndTheTestEnvIsUsedAfterTheSwitch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        doubleTap(splash.findViewById(R.id.layout_splash_root));
        assertFalse("the second gesture alone opens nothing", opened(splash, EasterAggActivity.class));
        doubleTap(splash.findViewById(R.id.splash_title));
        doubleTap(splash.findViewById(R.id.layout_splash_root));
        EasterAggActivity egg = PagesHost.next(splash, EasterAggActivity.class);
        assertTrue(egg.findViewById(R.id.easter_agg_production).isSelected());
        egg.findViewById(R.id.bt_pop_test).performClick();
        PopTestActivity popTest = PagesHost.next(egg, PopTestActivity.class);
        popTest.findViewById(R.id.pop_test_show).performClick();
        AppHost.waitFor("the test popup", () -> AppHost.popup(popTest, R.layout.layout_pop_below) != null);

        egg.findViewById(R.id.easter_agg_test).performClick();
        assertEquals("test", Pref.getString("apiEnv", ""));
        assertEquals("test", NetConfig.getEnv());
        PagesHost.next(egg, SplashActivity.class);
        EasterAggActivity reopened = PagesHost.open(EasterAggActivity.class);
        assertTrue(reopened.findViewById(R.id.easter_agg_test).isSelected());

        FriendApi.getInstance().getInvitePage().subscribe(new ApiCallback<VmInvitePage>(null) {
            @Override
            public void onSuccess(VmInvitePage data) {
            }
        });
        AppHost.waitFor("a request to the test server", () -> !testServer.requests.isEmpty());
    }
}
