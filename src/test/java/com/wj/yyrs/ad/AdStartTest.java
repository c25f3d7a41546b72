package com.wj.yyrs.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.meltezo.adsdkgroup.AdSdkClient;
import com.qq.e.comm.managers.GDTADManager;
import com.wj.yyrs.AppHost;
import com.wj.yyrs.R;
import com.wj.yyrs.about_cocos.pager.SplashActivity;
import com.wj.yyrs.controller.ad.SplashHotActivity;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import standin.appserver.AppServer;

/** Ads at start-up: the SDK's init after the config, the splash ad, the hot-start splash. */
@RunWith(RobolectricTestRunner.class)
public class AdStartTest {

    private AdsHost host;

    @Before
    public void setUp() throws Exception {
        host = new AdsHost();
        // The networks as a fresh process has them: not initialised.
        TTAdSdk.init(host.app, null, null);
        GDTADManager.getInstance().initWith(host.app, "");
        KsAdSDK.init(host.app, null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void startUpInitialisesTheAdSdkWithTheUserAndTheConfigsNetworkIds() {
        AppServer.User user = host.adsOn().returningUser(0);
        ActivityController<SplashActivity> splash = host.launch();
        AdsHost.waitForStart(splash.get(), AppActivity.class);
        AppHost.waitFor("the SDK's user property report", () -> host.adEvent("upload_permission_config") != null);

        assertEquals(Long.parseLong(user.userId), AdSdkClient.getInstance().getUserProperty().getUserid());
        assertEquals("com.wj.yyrs", AdSdkClient.getInstance().getUserProperty().getVestPackge());
        assertEquals("ttAppId:tt-standin\ngdtAppId:gdt-standin\nksAppId:ks-standin", AdSdkManager.describeIds());
        assertTrue(TTAdSdk.isInitSuccess());
        assertTrue(GDTADManager.getInstance().isInitialized());
        assertTrue(KsAdSDK.isInitialized());
    }

    @Test
    public void theSdkStartsAlsoWhenTheConfigFails() {
        host.adsOn().returningUser(0);
        host.server.failNext("/app/common", 500);
        ActivityController<SplashActivity> splash = host.launch();
        AdsHost.waitForStart(splash.get(), AppActivity.class);
        AppHost.waitFor("the SDK's user property report", () -> host.adEvent("upload_permission_config") != null);
    }

    @Test
    public void adsStayOffWhileDisabled() {
        host.returningUser(1);
        ActivityController<SplashActivity> splash = host.launch();
        AdsHost.waitForStart(splash.get(), AppActivity.class);
        AppHost.waitFor("a moment", () -> true);
        assertNull(host.adEvent("upload_permission_config"));
        assertFalse(TTAdSdk.isInitSuccess());
        assertEquals(0, ((ViewGroup) splash.get().findViewById(R.id.layout_splash_container)).getChildCount());
    }

    @Test
    public void splashAdForAReturningUserGoesOnToTheGameWhenSkipped() {
        host.adsOn().returningUser(1);
        ActivityController<SplashActivity> splash = host.launch();
        ViewGroup container = splash.get().findViewById(R.id.layout_splash_container);
        AppHost.waitFor("the splash ad", () -> container.getChildCount() > 0);
        ViewGroup ad = (ViewGroup) container.getChildAt(0);
        assertEquals("TT 广告 splash", ((TextView) ad.getChildAt(0)).getText().toString());
        assertNull("the game waits for the ad", shadowOf(splash.get()).peekNextStartedActivity());

        ad.getChildAt(1).performClick(); // skip
        AdsHost.waitForStart(splash.get(), AppActivity.class);
    }

    @Test
    public void aSplashAdThatFailsToLoadGoesOnToTheGame() {
        host.adsOn().returningUser(1);
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("IS_OPEN_TT", false).apply();
        ActivityController<SplashActivity> splash = host.launch();
        AdsHost.waitForStart(splash.get(), AppActivity.class);
        assertEquals(0, ((ViewGroup) splash.get().findViewById(R.id.layout_splash_container)).getChildCount());
    }

    @Test
    public void comingBackAfterHotTimeShowsTheHotStartSplash() {
        ActivityController<AppActivity> game = host.startGame();

        game.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(100));
        game.restart().resume();
        assertNull("back within hotTime (150 s): no splash", shadowOf(game.get()).getNextStartedActivity());

        game.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(151));
        game.restart().resume();
        Intent hot = shadowOf(game.get()).getNextStartedActivity();
        assertNotNull(hot);
        assertEquals(SplashHotActivity.class.getName(), hot.getComponent().getClassName());

        ActivityController<SplashHotActivity> hotSplash = Robolectric.buildActivity(SplashHotActivity.class, hot).setup();
        ViewGroup container = hotSplash.get().findViewById(R.id.layout_splash_container);
        AppHost.waitFor("the hot-start splash ad", () -> container.getChildCount() > 0);
        ViewGroup ad = (ViewGroup) container.getChildAt(0);
        assertEquals("TT 广告 hotSplash", ((TextView) ad.getChildAt(0)).getText().toString());
        assertFalse(hotSplash.get().isFinishing());
        ad.getChildAt(1).performClick(); // skip
        assertTrue(hotSplash.get().isFinishing());
    }
}
