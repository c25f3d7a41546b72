package com.android.base.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * A WebView with a JS bridge. The page calls
 * {@code window.WebViewJavascriptBridge.send(data, callbackName)}; the default handler gets the
 * data on the main thread, and its answer is passed to the page's global function callbackName
 * (no answer is sent when callbackName is empty).
 */
public class BridgeWebView extends WebView {

    public static final String JS_OBJECT = "WebViewJavascriptBridge";

    private final Handler main = new Handler(Looper.getMainLooper());
    /** Without a handler of its own the bridge answers every call with "". */
    private BridgeHandler defaultHandler = (data, function) -> function.onCallBack("");

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsReceiver(), JS_OBJECT);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    private void answer(String callbackName, String data) {
        if (callbackName == null || !callbackName.matches("[A-Za-z_$][\\w$.]*")) return;
        evaluateJavascript(callbackName + "(" + JSONObject.quote(data == null ? "" : data) + ")", null);
    }

    /** What the page sees as window.WebViewJavascriptBridge. */
    public class JsReceiver {
        @JavascriptInterface
        public void send(final String data, final String callbackName) {
            main.post(() -> defaultHandler.handler(data, response -> main.post(() -> answer(callbackName, response))));
        }
    }
}
