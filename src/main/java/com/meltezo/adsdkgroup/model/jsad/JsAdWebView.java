package com.meltezo.adsdkgroup.model.jsad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.helper.LinkHandler;
import com.meltezo.adsdkgroup.js.JsBridgeData;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.utils.CollectionUtils;
import com.meltezo.adsdkgroup.utils.HashUtils;
import com.meltezo.adsdkgroup.utils.JsonUtils;
import com.meltezo.adsdkgroup.utils.StringUtils;
import com.android.base.jsbridge.BridgeHandler;
import com.meltezo.adsdkgroup.view.jsbridge.BridgeWebView;
import com.android.base.jsbridge.BridgeWebViewClient;
import com.android.base.jsbridge.CallBackFunction;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

public class JsAdWebView extends BridgeWebView {
    /**
     * Event codes for report(). Every code is forwarded to the page, but only codes 3 to 7 also
     * send native tracking URLs; 8 and 10 only reach the page.
     */
    public static final int ACTION_EXPOSURE = 3;
    public static final int ACTION_CLICK = 4;
    public static final int ACTION_DOWNLOAD_START = 5;
    public static final int ACTION_DOWNLOAD_FINISH = 6;
    public static final int ACTION_DOWNLOAD_INSTALL = 7;
    public static final int ACTION_DOWNLOAD_OPEN = 8;
    public static final int ACTION_OPEN_JUMP = 10;
    /**
     * Set by the public loadAd before any URL is loaded, so it is in place when the page's init
     * signal and ad reply arrive. Both failure paths and the success path report through it.
     */
    private AdLoadCallback adCallBack;
    private JsAdData ad;
    /**
     * Stays 0 until the bridge delivers an ad, so report() skips the native tracking that reads
     * ad. After a load it holds the page's adType, or 1 when that is missing or not a number.
     */
    private int adType;
    private long startTime;

    /**
     * Every constructor calls init(), so views built from XML also get the start time, clients,
     * JS handler and touch listener.
     */
    public JsAdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JsAdWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public JsAdWebView(Context context) {
        super(context);
        init();
    }

    /**
     * The clients and the bridge handler are installed here so they exist before any page is
     * loaded. The touch listener returns false, so it consumes nothing and touches still reach the
     * WebView's own handling.
     */
    private void init() {
        startTime = System.currentTimeMillis();
        setWebChromeClient();
        setWebViewClient();
        registerJsHandler();
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Picks the debug or production page from the SDK's debug flag and builds the query string by
     * concatenation. For example, appId "123" ends the URL with "&appId=123". The callback is
     * stored first because every result of this load comes back asynchronously through it.
     */
    public void loadAd(final String chanelAppId, final AdLoadCallback callBack) {
        adCallBack = callBack;
        String url;
        if (AdSdkManager.getInstance().isDebugEnabled()) {
            url = "http://businesssdk.meltezo.top/ad-js.html?";
        } else {
            url = "https://businesssdk.meltezo.com/ad-js.html?";
        }
        loadUrl(url + "ua=" + AdSdkManager.getInstance().getUserProperty().getUa() +
                "&mac=" + AdSdkManager.getInstance().getUserProperty().getMac() +
                "&androidID=" + AdSdkManager.getInstance().getUserProperty().getAndroidId() +
                "&oaId=" + AdSdkManager.getInstance().getUserProperty().getOaid() +
                "&imei=" + AdSdkManager.getInstance().getUserProperty().getImei() +
                "&cAppId=" + AdSdkManager.getInstance().getAppType() +
                "&appId=" + chanelAppId);
    }

    protected void registerJsHandler() {
        registerHandler(new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Each bridge message is parsed and dispatched on its func field. Only "loadAd" is
                // handled; any other name gets no reply and no callback.
                JsBridgeData bridgeData = JsBridgeData.toModel(data);
                String methodName = bridgeData.func;
                switch (methodName) {
                    case "loadAd":
                        String json = (String) bridgeData.getParam("data");
                        // An empty data parameter is reported as a failed load. Otherwise Gson
                        // maps the JSON onto JsAdData.
                        if (StringUtils.isEmpty(json)) {
                            adCallBack.onAdFail("get js ad fail");
                        } else {
                            ad = JsonUtils.getGson().fromJson(json, JsAdData.class);
                            // adType must arrive as a numeric string: "2" gives 2. A missing
                            // value, "abc", or a non-String value (the ClassCastException is
                            // caught too) falls back to 1.
                            try {
                                adType = Integer.parseInt((String) bridgeData.getParam("adType"));
                            } catch (Exception e) {
                                adType = 1;
                            }
                            // ad and adType are both set before this call, so the receiver can use
                            // getAd() and report() right away.
                            adCallBack.onAdLoad(JsAdWebView.this);
                        }
                        break;
                }
            }
        });
    }

    protected void setWebViewClient() {
        setWebViewClient(new BridgeWebViewClient(JsAdWebView.this) {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                if (StringUtils.isEmpty(s)) {
                    return super.shouldOverrideUrlLoading(webView, s);
                }
                HashMap<String, String> parameters = new HashMap<>();
                String host = LinkHandler.parseQuery(s, parameters);
                switch (host) {
                    case AD_INIT:
                        //js页面初始化结果：1成功，其他失败
                        if (Integer.parseInt(parameters.get("state")) == 1) {
                            loadAd();
                        } else {
                            adCallBack.onAdFail("js init fail");
                        }
                        return true;
                }
                return super.shouldOverrideUrlLoading(webView, s);
            }
        });
    }

    public static final String AD_INIT = "adsdk://jsInit";
    public static final String AD_ACTION = "adsdk://ad-action";

    /**
     * The answer does not come back as a return value. It arrives asynchronously through the
     * handler registered in registerJsHandler.
     */
    private void loadAd() {
        JsBridgeData bridgeData = new JsBridgeData("loadAd");
        callHandler(bridgeData.toJson());
    }

    protected void setWebChromeClient() {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                //不需要处理webview的加载进度
            }
        });
    }

    public JsAdData getAd() {
        return ad;
    }

    public void report(int reportType) {
        // The page is told about every event first, whatever the ad type. Each tracked code maps
        // to one list in ad.eventTracking, and a missing group or an empty list sends nothing.
        JsBridgeData jsBridgeData = new JsBridgeData("report");
        jsBridgeData.put("type", reportType);
        callHandler(jsBridgeData.toJson());

        if (getAdType() != 1) {
            return;
        }
        if (reportType == ACTION_EXPOSURE) {
            //曝光上报
            if (ad.eventTracking != null && ad.eventTracking.exposure != null && CollectionUtils.isNotEmpty(ad.eventTracking.exposure.urls)) {
                for (String url : ad.eventTracking.exposure.urls) {
                    // The __IMEI2__ placeholder is replaced with the HashUtils MD5 of the IMEI
                    // before the URL is sent. URLs without the placeholder are sent unchanged.
                    if (url.contains("__IMEI2__")) {
                        url = url.replaceAll("__IMEI2__", HashUtils.md5(AdSdkManager.getInstance().getUserProperty().getImei()));
                    }
                    SdkLoaderAd.getInstance().adTrack(url);
                }
            }
        }
        if (reportType == ACTION_CLICK) {
            //action点击上报
            if (ad.eventTracking != null && ad.eventTracking.click != null && CollectionUtils.isNotEmpty(ad.eventTracking.click.urls)) {

                for (String url : ad.eventTracking.click.urls) {
                    if (url.contains("__IMEI2__")) {
                        url = url.replaceAll("__IMEI2__", HashUtils.md5(AdSdkManager.getInstance().getUserProperty().getImei()));
                    }
                    SdkLoaderAd.getInstance().adTrack(url);
                }
            }
        }
        if (reportType == ACTION_DOWNLOAD_START) {
            //下载开始上报
            if (ad.eventTracking != null && ad.eventTracking.startDownload != null && CollectionUtils.isNotEmpty(ad.eventTracking.startDownload.urls)) {
                for (String url : ad.eventTracking.startDownload.urls) {
                    // Download and install URLs use an __ACTION__ placeholder instead. It is
                    // filled with a fixed code per event: "30" here, "31" for finish and "32" for
                    // install.
                    if (url.contains("__ACTION__")) {
                        //替换action为下载开始
                        url = url.replaceAll("__ACTION__", "30");
                    }
                    SdkLoaderAd.getInstance().adTrack(url);
                }
            }
        }
        if (reportType == ACTION_DOWNLOAD_FINISH) {
            //下载完成上报
            if (ad.eventTracking != null && ad.eventTracking.finishDownload != null && CollectionUtils.isNotEmpty(ad.eventTracking.finishDownload.urls)) {
                for (String url : ad.eventTracking.finishDownload.urls) {
                    if (url.contains("__ACTION__")) {
                        //替换action为下载完成
                        url = url.replaceAll("__ACTION__", "31");
                    }
                    SdkLoaderAd.getInstance().adTrack(url);
                }
            }
        }
        if (reportType == ACTION_DOWNLOAD_INSTALL) {
            //安装完成
            if (ad.eventTracking != null && ad.eventTracking.finishInstall != null && CollectionUtils.isNotEmpty(ad.eventTracking.finishInstall.urls)) {
                for (String url : ad.eventTracking.finishInstall.urls) {
                    if (url.contains("__ACTION__")) {
                        //替换action为安装完成
                        url = url.replaceAll("__ACTION__", "32");
                    }
                    SdkLoaderAd.getInstance().adTrack(url);
                }
            }
        }
    }

    public int getAdType() {
        return adType;
    }
}
