package com.meltezo.adsdkgroup.view.jsbridge;

import android.content.Context;
import android.util.AttributeSet;

import com.android.base.jsbridge.BridgeHandler;

import org.json.JSONObject;

/**
 * The SDK's name for the JS-bridge web view (com.android.base.jsbridge.BridgeWebView): it also
 * sends messages to the page (callHandler, to the page's global function
 * {@code WebViewJavascriptBridgeHandler}) and reports scrolling.
 */
public class BridgeWebView extends com.android.base.jsbridge.BridgeWebView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener scrollListener;

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    public void registerHandler(BridgeHandler handler) {
        setDefaultHandler(handler);
    }

    public void callHandler(String json) {
        evaluateJavascript("window.WebViewJavascriptBridgeHandler && window.WebViewJavascriptBridgeHandler("
                + JSONObject.quote(json == null ? "" : json) + ")", null);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
