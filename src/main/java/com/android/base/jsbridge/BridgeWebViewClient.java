package com.android.base.jsbridge;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The client for a BridgeWebView: links load in the view, and when a page has loaded it is told
 * that the bridge is there (event "WebViewJavascriptBridgeReady" on document).
 */
public class BridgeWebViewClient extends WebViewClient {

    protected final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        webView.evaluateJavascript("document.dispatchEvent(new Event('" + BridgeWebView.JS_OBJECT + "Ready'))", null);
    }
}
