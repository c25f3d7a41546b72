package com.meltezo.adsdkgroup.tbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.adsdkgroup.callback.AdEventListener3;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.AdConfigData;
import com.meltezo.adsdkgroup.helper.LinkHandler;
import com.meltezo.adsdkgroup.js.JsBridgeData;
import com.meltezo.adsdkgroup.utils.StringUtils;
import com.android.base.jsbridge.BridgeHandler;
import com.meltezo.adsdkgroup.view.jsbridge.BridgeWebView;
import com.android.base.jsbridge.BridgeWebViewClient;
import com.android.base.jsbridge.CallBackFunction;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

public class TBSAd extends BridgeWebView {
    private AdLoadCallback loadListener;
    private AdEventListener3 imageAdListener;

    private boolean clicked;

    public TBSAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private int adWidth;
    private int adHeight;

    public TBSAd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }


    public TBSAd(Context context) {
        super(context);
        initViews();
    }

    public void setImageAdListener(AdEventListener3 imageAdListener) {
        this.imageAdListener = imageAdListener;
    }

    private void initViews() {
        initChromeClient();
        initWebViewClient();
        initBridgeHandler();
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    TBSAd.this.clicked = true;
                }
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    public void loadAd(AdLoadCallback listener) {
        this.loadListener = listener;
        setVisibility(View.INVISIBLE);
        loadUrl(AdConfigData.getInstance().getConfig().tbsDomain);
    }

    public void attachTo(ViewGroup container) {
        container.addView(this, new ViewGroup.LayoutParams(adWidth, adHeight));
    }


    protected void initBridgeHandler() {
        registerHandler(new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                JsBridgeData.toModel(s);
            }
        });
    }

    protected void initWebViewClient() {
        this.setWebViewClient(new BridgeWebViewClient(this) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (StringUtils.isEmpty(url))
                    return super.shouldOverrideUrlLoading(view, url);
                HashMap<String, String> queryData = new HashMap<>();
                String host = LinkHandler.parseQuery(url, queryData);
                switch (host) {
                    case "adsdk://ad-action":
                        String action = queryData.get("action");
                        switch (action) {
                            case "loadFail":
                                String msg = queryData.get("msg");
                                if (loadListener != null) {
                                    loadListener.onAdFail(msg);
                                }
                                break;
                            case "exposure":
                                if (imageAdListener != null) {
                                    loadListener.onAdLoad(TBSAd.this);
                                    imageAdListener.onAdShow();
                                }
                                break;
                        }
                        // 广告动作由本页处理，不跳转
                        return true;
                    default:
                        if (clicked) {
                            if (imageAdListener != null)
                                imageAdListener.onAdClick(TBSAd.this);
                            Intent intent = new Intent(getContext(), TBSAdDetailActivity.class);
                            intent.putExtra("url", url);
                            getContext().startActivity(intent);
                            return true;
                        }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    protected void initChromeClient() {
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }
        });
    }


}
