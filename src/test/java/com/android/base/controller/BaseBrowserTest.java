package com.android.base.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.base.R;
import com.android.base.application.BaseApp;
import com.android.base.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class BaseBrowserTest {

    @Test
    public void loadsThePageAndAnswersABridgeCall() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseBrowser browser = new BaseBrowser();
        browser.url = "https://page.example/article";
        host.pageController.push(browser);

        BridgeWebView web = (BridgeWebView) browser.webView;
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://page.example/article", shadow.getLastLoadedUrl());
        ViewGroup body = browser.findView(R.id.base_browser_body);
        assertEquals(2, body.getChildCount()); // the web view and the loading indicator over it
        assertEquals(View.VISIBLE, body.getChildAt(1).getVisibility());

        // loaded: the loading indicator goes and the page script is injected
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, body.getChildAt(1).getVisibility());
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:$('.g-header').hide();"));

        // the page calls the bridge; the answer goes to the page's callback
        BridgeWebView.JsReceiver bridge = (BridgeWebView.JsReceiver) shadow.getJavascriptInterface(BridgeWebView.JS_OBJECT);
        bridge.send("{\"action\":\"ping\"}", "onBridgeAnswer");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onBridgeAnswer(\"\")", shadow.getLastEvaluatedJavascript());

        web.setDefaultHandler((data, function) -> function.onCallBack("pong:" + data));
        bridge.send("x", "onBridgeAnswer");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onBridgeAnswer(\"pong:x\")", shadow.getLastEvaluatedJavascript());
    }
}
