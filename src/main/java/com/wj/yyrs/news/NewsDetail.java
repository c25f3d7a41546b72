package com.wj.yyrs.news;

import com.android.base.controller.BaseFragment;
import com.android.base.jsbridge.BridgeWebView;
import com.wj.yyrs.R;

public class NewsDetail extends BaseFragment {

    public BridgeWebView webView;
    private String url;

    /**
     * The url is kept in a field, not in arguments, so it is lost if the system recreates the
     * fragment.
     */
    public static NewsDetail newInstance(String url) {
        NewsDetail fragment = new NewsDetail();
        fragment.url = url;
        return fragment;
    }

    @Override
    public void onInit() {
        getDefaultActionBar();
        webView = (BridgeWebView) findView(R.id.browser_js_web);
        webView.loadUrl(url);
    }

    @Override
    public int layoutId() {
        return R.layout.news_detail;
    }
}
