package com.meltezo.adsdkgroup;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.helper.ApkDownloadTask;
import com.meltezo.adsdkgroup.helper.ApkDownloadTracker;
import com.meltezo.adsdkgroup.helper.PrefsHelper;
import com.meltezo.adsdkgroup.hit.UserProperty;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.ads.AdServer;

/** The SDK as the app starts it: ad server stand-in on this machine, the three networks initialised. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdSdkTestBase {

    protected AdServer server;
    protected Context context;
    protected Activity activity;
    protected FrameLayout container;

    /** What a load answered. */
    public static class Result<T> implements AdLoadCallback<T> {
        public T ad;
        public String error;

        @Override
        public void onAdLoad(T ad) {
            this.ad = ad;
        }

        @Override
        public void onAdFail(String error) {
            this.error = error;
        }

        public boolean done() {
            return ad != null || error != null;
        }
    }

    @Before
    public void startSdk() throws Exception {
        server = AdServer.start();
        context = RuntimeEnvironment.getApplication();
        AdSdkManager sdk = AdSdkManager.getInstance();
        sdk.init(context, "test", 1, "yyrs", false);
        PrefsHelper.edit().putString("ADSDK_API_HOST", server.baseUrl()).apply();
        sdk.setUserProperty(new UserProperty.Builder().setProduct("yyrs").setVestPackge("com.wj.yyrs").build());
        sdk.initTouTiao("tt-app");
        sdk.initGdt("gdt-app");
        sdk.initKuaishou("ks-app");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The APK folder and the FileProvider's roots are kept per process; each test has its own storage. */
    @Before
    public void freshStoragePaths() throws Exception {
        ApkDownloadTask.downloadDir = Environment.getExternalStorageDirectory() + File.separator + ApkDownloadTracker.APK_DIR;
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    protected static BaseAdRequestConfig config(int adType, String posId, long adId) {
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder().setRequestPosId(9).setAdPage("test").setAdType(adType)
                .setPosId(posId).setAdid(adId).setAdWidth(300).setAdHeight(200).build();
        config.setAppId("gdt-app");
        return config;
    }

    /** Runs the main looper until the condition holds (network replies come on other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** The ad actions that reached the server's event endpoint (SdkHit), as "action:adType". */
    protected boolean hitReceived(String action, int adType) {
        for (JSONObject e : server.events()) {
            JSONObject body = e.optJSONObject("body");
            if (body != null && action.equals(body.optString("ad_action")) && body.optInt("ad_type") == adType) return true;
        }
        return false;
    }
}
