package com.wj.yyrs.ad;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.android.base.helper.Pref;
import com.wj.yyrs.AppHost;
import com.wj.yyrs.about_cocos.pager.SplashActivity;
import com.wj.yyrs.application.App;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.appserver.AppServer;
import stubserver.ads.AdServer;

/**
 * The app with its ads: the app's server stand-in (config with the networks' app ids) and the ad
 * server stand-in, which the ad SDK's pref ADSDK_API_HOST points at.
 */
public class AdsHost extends AppHost {

    public final AdServer ads;

    public AdsHost() throws Exception {
        ads = AdServer.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ADSDK_API_HOST", ads.baseUrl()).apply();
    }

    @Override
    public void stop() {
        super.stop();
        ads.stop();
    }

    /** Ads on (Pref ad_disabled false). */
    public AdsHost adsOn() {
        Pref.edit().putBoolean("ad_disabled", false).apply();
        return this;
    }

    /** A user who agreed, holds the permissions and is signed in; splashTimes is Pref showSplashTimes. */
    public AppServer.User returningUser(int splashTimes) {
        AppServer.User user = server.register();
        Pref.edit().putBoolean("privacy_accepted", true).putInt("showSplashTimes", splashTimes).apply();
        App.user().setAccessKey(user.accessKey).setUserId(user.userId).setToken("token-1").save();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return user;
    }

    /** The launcher, as the home screen starts it. */
    public ActivityController<SplashActivity> launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    /** A returning user's start with ads on, through to the game (the splash closed). */
    public ActivityController<AppActivity> startGame() {
        adsOn().returningUser(0);
        ActivityController<SplashActivity> splash = launch();
        Intent toGame = waitForStart(splash.get(), AppActivity.class);
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, toGame).setup();
        splash.pause().stop().destroy();
        return game;
    }

    /** Waits for the activity to start one of that class and returns its intent. */
    public static Intent waitForStart(Activity activity, Class<?> target) {
        List<Intent> seen = new ArrayList<>();
        waitFor("start of " + target.getSimpleName(), () -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) seen.add(next);
            return find(seen, target) != null;
        });
        return find(seen, target);
    }

    private static Intent find(List<Intent> seen, Class<?> target) {
        for (Intent intent : seen) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) return intent;
        }
        return null;
    }

    /** The ad SDK's analytics event of that ad_action that reached the ad server, or null. */
    public JSONObject adEvent(String action) {
        for (JSONObject e : ads.events()) {
            JSONObject body = e.optJSONObject("body");
            if (body != null && action.equals(body.optString("ad_action"))) return body;
        }
        return null;
    }
}
