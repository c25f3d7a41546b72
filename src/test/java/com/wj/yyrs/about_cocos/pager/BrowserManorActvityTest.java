package com.wj.yyrs.about_cocos.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.base.jsbridge.BridgeWebView;
import com.wj.yyrs.AppHost;
import com.wj.yyrs.PagesHost;
import com.wj.yyrs.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** The H5 page: loading, title, progress, no network and retry, and the JS bridge's jobs. */
@RunWith(RobolectricTestRunner.class)
public class BrowserManorActvityTest {

    private PagesHost host;

    @Before
    public void setUp() throws Exception {
        host = new PagesHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private BrowserManorActvity open(String url) {
        Intent intent = new Intent(host.app, BrowserManorActvity.class).putExtra("url", url);
        return Robolectric.buildActivity(BrowserManorActvity.class, intent).setup().get();
    }

    private static String bridge(BrowserManorActvity page, String message) {
        ShadowWebView web = shadowOf(page.webView);
        ((BridgeWebView.JsReceiver) web.getJavascriptInterface(BridgeWebView.JS_OBJECT)).send(message, "answer");
        shadowOf(Looper.getMainLooper()).idle();
        return web.getLastEvaluatedJavascript();
    }

    @Test
    public void showsThePageAndOpensNativePagesFromIt() {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        String url = host.server.baseUrl() + "h5/rule";
        BrowserManorActvity page = open(url);
        ShadowWebView web = shadowOf(page.webView);
        assertEquals(url, web.getLastLoadedUrl());

        // no network: the retry view shows; a tap with the network back loads the page again
        View none = page.findViewById(R.id.network_none);
        assertEquals(View.VISIBLE, none.getVisibility());
        page.webView.loadUrl("about:blank");
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        none.performClick();
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(url, web.getLastLoadedUrl());

        // progress bar while loading, the page's title in the bar
        ProgressBar progress = page.findViewById(R.id.browser_js_progress);
        web.getWebChromeClient().onProgressChanged(page.webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        web.getWebChromeClient().onProgressChanged(page.webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
        web.getWebChromeClient().onReceivedTitle(page.webView, "规则说明");
        assertTrue(hasText(page.actionbar, "规则说明"));

        // an app link, from the bridge or from a tap in the page, opens the native page
        assertEquals("answer(\"true\")", bridge(page, "{\"action\":\"openPage\",\"params\":{\"url\":\"yyrs://income\"}}"));
        assertEquals(IncomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "yyrs://friends"));
        assertEquals(InviteRecordActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, host.server.baseUrl() + "h5/next"));
        assertEquals("answer(\"\")", bridge(page, "not json"));

        // after sign-in the page reloads as the user
        EventBus.getDefault().post("CALLBACK_BROWSER");
        Uri reloaded = Uri.parse(web.getLastLoadedUrl());
        assertEquals(host.user.userId, reloaded.getQueryParameter("userId"));
        assertEquals(host.user.accessKey, reloaded.getQueryParameter("accessKey"));

        // an APK link downloads and opens the installer
        web.getDownloadListener().onDownloadStart(host.server.baseUrl() + "download/game.apk", "", "", "", 0);
        AppHost.waitFor("the installer", () -> {
            Intent next = shadowOf(host.app).peekNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
    }

    @Test
    public void articleReadingRewardNeedsPagesAndTime() {
        BrowserManorActvity page = open(host.server.baseUrl() + "h5/article");
        bridge(page, "{\"action\":\"startReadTask\",\"params\":{\"pages\":2,\"step\":1,\"seconds\":3}}");
        ViewGroup readArea = page.findViewById(R.id.browser_read_area);
        TextView counter = readArea.findViewById(R.id.seekBarCounter);
        assertNotNull("the countdown bar is in the read area", counter);
        assertEquals("0/2", counter.getText().toString());

        // leaving early asks first; "continue" keeps the task going
        bridge(page, "{\"action\":\"exitReadTask\"}");
        View confirm = AppHost.popup(page, R.layout.overlay_two_button);
        assertNotNull("early exit is confirmed", confirm);
        confirm.findViewById(R.id.btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());

        String answer = bridge(page, "{\"action\":\"pageRead\"}");
        bridge(page, "{\"action\":\"pageRead\"}");
        assertEquals("2/2", counter.getText().toString());
        assertEquals("answer(\"\")", answer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // pages and time done: the page's startReadTask call is answered with the reward
        assertEquals("answer(\"{\\\"reward\\\":true}\")", shadowOf(page.webView).getLastEvaluatedJavascript());
        // one more page read, sent without an answer of its own, grants no second reward
        bridge(page, "{\"action\":\"touch\"}");
        ((BridgeWebView.JsReceiver) shadowOf(page.webView).getJavascriptInterface(BridgeWebView.JS_OBJECT))
                .send("{\"action\":\"pageRead\"}", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("answer(\"\")", shadowOf(page.webView).getLastEvaluatedJavascript());
        bridge(page, "{\"action\":\"exitReadTask\"}");
        assertTrue(page.isFinishing());
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
