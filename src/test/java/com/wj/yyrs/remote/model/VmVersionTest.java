package com.wj.yyrs.remote.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.android.base.device.DeviceInfo;
import com.google.gson.JsonObject;
import com.wj.yyrs.AppHost;
import com.wj.yyrs.PagesHost;
import com.wj.yyrs.R;
import com.wj.yyrs.views.view.DownloadProgressDialog;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** App update from the game's start: the forced and the optional dialog, and the download. */
@RunWith(RobolectricTestRunner.class)
public class VmVersionTest {

    private PagesHost host;

    @Before
    public void setUp() throws Exception {
        host = new PagesHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void serverVersion(int flag, String version) {
        JsonObject v = new JsonObject();
        v.addProperty("version", version);
        v.addProperty("versionDot", "1.0.1");
        v.addProperty("desc", "修复问题");
        v.addProperty("updateFlag", flag);
        v.addProperty("url", host.server.baseUrl() + "download/app.apk");
        host.server.data().add("version", v);
    }

    @Test
    public void forcedUpdateDownloadsAndInstalls() {
        serverVersion(1, "101");
        AppActivity game = PagesHost.open(AppActivity.class);
        AppHost.waitFor("the forced update", () -> AppHost.popup(game, R.layout.__upgrade_must) != null);
        AppHost.popup(game, R.layout.__upgrade_must).findViewById(R.id.btn).performClick();
        AppHost.waitFor("the download's progress", () -> ShadowDialog.getLatestDialog() instanceof DownloadProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        AppHost.waitFor("the installer", () -> {
            Intent next = shadowOf(host.app).peekNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
        assertFalse(progress.isShowing());
        assertTrue(host.requested("/download/app.apk"));
    }

    @Test
    public void forcedUpdateWhoseDownloadFailsSaysSoAndStays() {
        serverVersion(1, "101");
        host.server.data().getAsJsonObject("version").addProperty("url", "http://127.0.0.1:1/app.apk"); // nothing listens there
        AppActivity game = PagesHost.open(AppActivity.class);
        AppHost.waitFor("the forced update", () -> AppHost.popup(game, R.layout.__upgrade_must) != null);
        AppHost.popup(game, R.layout.__upgrade_must).findViewById(R.id.btn).performClick();
        AppHost.waitFor("the failure told", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("127.0.0.1:1"));
        assertNotNull(AppHost.popup(game, R.layout.__upgrade_must));
    }

    @Test
    public void onlyAVersionAboveTheInstalledOneIsAnUpdate() {
        VmVersion version = VmVersion.createDefault();
        version.version = String.valueOf(DeviceInfo.appVersionCode);
        assertFalse(version.isUpdateAvailable());
        version.version = String.valueOf(DeviceInfo.appVersionCode + 1);
        assertTrue(version.isUpdateAvailable());
    }

    @Test
    public void optionalUpdateCanBeDeclined() {
        serverVersion(0, "102");
        AppActivity game = PagesHost.open(AppActivity.class);
        AppHost.waitFor("the optional update", () -> AppHost.popup(game, R.layout.__upgrade) != null);
        AppHost.popup(game, R.layout.__upgrade).findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppHost.popup(game, R.layout.__upgrade));
        assertFalse(game.isFinishing());
        assertFalse(host.requested("/download/"));
    }
}
