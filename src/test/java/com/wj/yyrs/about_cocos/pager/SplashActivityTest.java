package com.wj.yyrs.about_cocos.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import com.android.base.helper.Pref;
import com.google.gson.JsonObject;
import com.wj.yyrs.AppHost;
import com.wj.yyrs.R;
import com.wj.yyrs.application.App;
import com.wj.yyrs.component.service.InitializeService;
import com.wj.yyrs.config.AppConfig;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.bridge.Plugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import standin.appserver.AppServer;
import standin.login.SignInActivity;

/** The start-up jobs, each from the launcher as the app runs them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Activity launch() {
        Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        assertNotNull("no launcher in the manifest", launcher);
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private void grantPermissions(Activity activity) {
        AppHost.waitFor("the permission request", () -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(host.app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private Intent waitForStart(Activity activity, Class<?> target) {
        List<Intent> seen = new ArrayList<>();
        AppHost.waitFor("start of " + target.getSimpleName(), () -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) seen.add(next);
            for (Intent intent : seen) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) return true;
            }
            return false;
        });
        for (Intent intent : seen) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) return intent;
        }
        throw new AssertionError();
    }

    private AppServer.User returningUser() {
        AppServer.User user = host.server.register();
        Pref.edit().putBoolean("privacy_accepted", true).apply();
        App.user().setAccessKey(user.accessKey).setToken("token-1").save();
        shadowOf(host.app).grantPermissions(PERMISSIONS);
        return user;
    }

    @Test
    public void firstStartAgreesRegistersSignsInAndOpensTheGame() {
        Activity splash = launch();
        View privacy = AppHost.popup(splash, R.layout.fragment_first_open);
        assertNotNull("privacy dialog not shown", privacy);
        assertFalse("nothing is asked of the server before agreeing", host.requested("/app/openApp"));

        privacy.findViewById(R.id.tv_ok).performClick();
        grantPermissions(splash);
        Intent signIn = waitForStart(splash, SignInActivity.class);
        assertTrue(splash.isFinishing());

        String accessKey = App.user().getAccessKey();
        assertTrue("registered with the server", host.server.users.containsKey(accessKey));
        String register = new ArrayList<>(host.server.requests).stream().filter(r -> r.startsWith("/user/register")).findFirst().get();
        assertEquals("the device's id", "a1b2c3d4e5f60718", Uri.parse(register).getQueryParameter("deviceId"));
        assertTrue("config fetched", host.requested("/app/common"));
        assertTrue(Pref.getBoolean("privacy_accepted", false));
        assertTrue("the review state reaches the game", Plugin.launchState().getBoolean("status_ui_for_bundle"));
        assertTrue(Pref.getBoolean("ui_status", false));
        assertTrue(App.isAnonymous());

        Activity signInActivity = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();
        signInActivity.findViewById(android.R.id.content).getRootView();
        ((android.view.ViewGroup) signInActivity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        Intent game = shadowOf(signInActivity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        assertFalse(App.isAnonymous());
    }

    @Test
    public void refusingThePrivacyPolicyLeavesTheAppWithoutContactingTheServer() {
        Activity splash = launch();
        View privacy = AppHost.popup(splash, R.layout.fragment_first_open);
        privacy.findViewById(R.id.tv_no_agree).performClick();
        assertEquals(View.GONE, privacy.findViewById(R.id.tv_ok).getVisibility());
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.tv_out_app).getVisibility());

        privacy.findViewById(R.id.tv_out_app).performClick();
        AppHost.waitFor("a moment", () -> true);
        assertTrue(splash.isFinishing());
        assertTrue(host.server.requests.isEmpty());
        assertFalse(Pref.getBoolean("privacy_accepted", false));
    }

    @Test
    public void returningUserGoesStraightToTheGame() {
        AppServer.User user = returningUser();
        Activity splash = launch();
        assertNull(AppHost.popup(splash, R.layout.fragment_first_open));
        waitForStart(splash, AppActivity.class);
        assertFalse("no second registration", host.requested("/user/register"));
        assertEquals(user.accessKey, App.user().getAccessKey());
    }

    @Test
    public void netErrorDialogOpensTheSystemSettings() {
        returningUser();
        host.stop();
        Activity splash = launch();
        AppHost.waitFor("the net-error dialog", () -> AppHost.popup(splash, R.layout.pop_net_error) != null);
        AppHost.popup(splash, R.layout.pop_net_error).findViewById(R.id.btn).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
    }

    @Test
    public void sessionEndedElsewhereSignsOutAndAsksToSignInAgain() {
        Pref.edit().putBoolean("privacy_accepted", true).apply();
        App.user().setAccessKey("replaced-key").setToken("token-1").save();
        shadowOf(host.app).grantPermissions(PERMISSIONS);
        Activity splash = launch();
        AppHost.waitFor("the relogin dialog", () -> AppHost.popup(splash, R.layout.layout_relogin) != null);
        assertTrue(App.isAnonymous());
        assertFalse("the ended session's key is gone", "replaced-key".equals(App.user().getAccessKey()));

        AppHost.popup(splash, R.layout.layout_relogin).findViewById(R.id.bt_relogin).performClick();
        Intent restart = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void logoutFromTheGameClearsTheAccountAndRestarts() {
        returningUser();
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        View logout = AppHost.popup(game, R.layout.__overlay_logout);
        assertNotNull(logout);
        logout.findViewById(R.id.btn).performClick();
        assertTrue(App.isAnonymous());
        assertEquals("", App.user().getAccessKey());
        assertEquals(SplashActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backgroundInitServiceStartsAfterSetupAndFallsBackToAJob() {
        returningUser();
        Activity splash = launch();
        AppHost.waitFor("the init service", () -> {
            Intent service = shadowOf(host.app).peekNextStartedService();
            return service != null && service.getComponent().getClassName().equals(InitializeService.class.getName());
        });
        assertEquals("com.ch.dragon.component.service.action.INIT", shadowOf(host.app).getNextStartedService().getAction());

        Context refusing = new ContextWrapper(host.app) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("background start not allowed");
            }
        };
        InitializeService.start(refusing);
        JobScheduler scheduler = (JobScheduler) host.app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(scheduler.getPendingJob(AppConfig.INIT_JOB_ID));
    }

    @Test
    public void analyticsEventsReachSensorsWithTheCommonProperties() {
        AppServer.User user = returningUser();
        launch();
        AppHost.waitFor("the Startup event", () -> startupEvent() != null);
        JsonObject properties = startupEvent().getAsJsonObject("properties");
        for (String key : new String[]{"userId", "channel", "imei", "is_charging", "battery_level",
                "is_anonymity", "area", "lat", "lon", "product", "oaid"}) {
            assertTrue("missing " + key, properties.has(key));
        }
        assertEquals(0, properties.get("is_anonymity").getAsInt());
        assertEquals("no location yet", 2, properties.get("area").getAsInt());
        assertEquals(App.configRemb().getChannel(), properties.get("channel").getAsString());
    }

    private JsonObject startupEvent() {
        synchronized (host.server.events) {
            for (JsonObject event : host.server.events) {
                if ("Startup".equals(event.get("event").getAsString())) return event;
            }
        }
        return null;
    }

    @Test
    public void aFailedRegistrationIsTriedOnceMore() {
        host.server.failNext("/user/register", 500);
        Pref.edit().putBoolean("privacy_accepted", true).apply();
        shadowOf(host.app).grantPermissions(PERMISSIONS);
        Activity splash = launch();
        waitForStart(splash, SignInActivity.class);
        assertEquals(1, host.server.users.size());
        assertTrue(host.server.users.containsKey(App.user().getAccessKey()));
    }

    @Test
    public void withNoServerTheStartGoesOnToSignIn() {
        Pref.edit().putBoolean("privacy_accepted", true).apply();
        shadowOf(host.app).grantPermissions(PERMISSIONS);
        host.server.stop();
        Activity splash = launch();
        waitForStart(splash, SignInActivity.class);
        assertTrue("no account", App.user().getAccessKey() == null || App.user().getAccessKey().isEmpty());
    }

    @Test
    public void reviewStateFromTheServerStaysInForce() {
        host.server.data().getAsJsonObject("openApp").addProperty("isAndroidPass", false);
        Pref.edit().putBoolean("ui_status", true).apply();
        returningUser();
        Activity splash = launch();
        waitForStart(splash, AppActivity.class);
        assertFalse(Pref.getBoolean("ui_status", true));
        assertFalse(Plugin.launchState().getBoolean("status_ui_for_bundle", true));
    }

    @Test
    public void copyWriteFlowAsksNoPrivacyOnceAgreedAndOpensTheGame() {
        Pref.edit().putString("init_flow", "copywrite").apply();
        returningUser();
        Activity splash = launch();
        assertNull(AppHost.popup(splash, R.layout.fragment_first_open));
        waitForStart(splash, AppActivity.class);
        assertTrue(host.requested("/app/openApp"));
    }

    @Test
    public void simpleFlowShowsThePrivacyDialogEachStartThenOpensTheGame() {
        Pref.edit().putString("init_flow", "simple").apply();
        returningUser();
        Activity splash = launch();
        View privacy = AppHost.popup(splash, R.layout.fragment_first_open);
        assertNotNull(privacy);
        privacy.findViewById(R.id.tv_ok).performClick();
        waitForStart(splash, AppActivity.class);
        assertTrue(host.requested("/app/common"));
    }
}
