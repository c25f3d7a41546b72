/*
 * Shows a news article by loading its url into a JS bridge web view. newInstance stores the url
 * both in the field and in the arguments. Before loading, onInit reads the url back from the
 * arguments when they exist.
 */
package com.wj.yyrs.news;

import android.os.Bundle;

import com.android.base.controller.BaseFragment;
import com.android.base.jsbridge.BridgeWebView;
import com.wj.yyrs.R;

public class NewsDetail extends BaseFragment {

    public BridgeWebView webView;
    private String url;

    /**
     * The url is kept in arguments, so it survives if the system recreates the
     * fragment.
     */
    public static NewsDetail newInstance(String url) {
        NewsDetail fragment = new NewsDetail();
        fragment.url = url;
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onInit() {
        getDefaultActionBar();
        webView = (BridgeWebView) findView(R.id.browser_js_web);
        // Without arguments, the field set by newInstance is used as it is.
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        webView.loadUrl(url);
    }

    @Override
    public int layoutId() {
        return R.layout.news_detail;
    }
}
