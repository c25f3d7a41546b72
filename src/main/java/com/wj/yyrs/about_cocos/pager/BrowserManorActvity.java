package com.wj.yyrs.about_cocos.pager;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;

import com.android.base.util.StringUtil;
import com.android.base.helper.LogUtil;
import com.android.base.helper.DeviceConfig;
import com.android.base.helper.ToastUtil;
import com.android.base.helper.ViewUtils;
import com.android.base.helper.download.ApkDownloader;
import com.android.base.jsbridge.BridgeWebView;
import com.android.base.jsbridge.BridgeWebViewClient;
import com.android.base.jsbridge.CallBackFunction;
import com.meltezo.adsdkgroup.callback.ReadTaskCallback;
import com.meltezo.adsdkgroup.AdSdkManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.wj.yyrs.R;
import com.wj.yyrs.about_cocos.base.BaseActivity;
import com.wj.yyrs.about_cocos.view.ActionBarView;
import com.wj.yyrs.application.App;
import com.wj.yyrs.core.session.EventBusHelper;
import com.wj.yyrs.session.QrEncoder;
import com.wj.yyrs.core.session.UrlRouter;
import com.wj.yyrs.support_tech.browser.js.JsBridgeData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowserManorActvity extends BaseActivity {

    /**
     * Request code for the older openFileChooser path; onActivityResult matches it to answer
     * filePathCallback.
     */
    public static final int FILECHOOSER_RESULTCODE = 5173;

    /**
     * Request code for the onShowFileChooser path; onActivityResult matches it to answer
     * filePathCallbackLollipop.
     */
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;

    public ActionBarView actionbar;
    protected BridgeWebView webView;
    protected View noneView;
    /**
     * Passed to UrlRouter.route on every navigation; set through setIsHomeTab.
     */
    protected boolean isHomeTab;
    /**
     * While this is empty, titles reported by the page replace the action bar title.
     */
    private String fixedTitle;
    /**
     * Set by loginToChangeUrlReload and consumed by onPageFinished once the rewritten URL has
     * loaded.
     */
    private boolean needClearHistory;
    /**
     * The previously parsed bridge message, handed to the next message's handle call.
     */
    private JsBridgeData jsBridgeData;
    private ProgressBar progressBar;
    private boolean showActionBar;
    /**
     * Current target page: empty by default, replaced by the "url" extra, and rewritten with login
     * parameters on login.
     */
    protected String url = "";
    /**
     * Pending callback from openFileChooser; non-null only while a chooser result is awaited.
     */
    private ValueCallback filePathCallback;
    /**
     * Pending callback from onShowFileChooser; at most one is kept at a time.
     */
    private ValueCallback filePathCallbackLollipop;

    /**
     * Hook for subclasses, called from the WebViewClient after the bridge client's own
     * onPageFinished.
     */
    public void onPageFinished(WebView view, String url) {
    }

    /**
     * No "hasBar" extra is set, so initViews falls back to showing the action bar.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, BrowserManorActvity.class);
        intent.putExtra("url", url);
        LogUtil.log(url);
        context.startActivity(intent);
    }

    public static void start(Context context, String url, boolean showbar) {
        Intent intent = new Intent(context, BrowserManorActvity.class);
        intent.putExtra("url", url);
        intent.putExtra("hasBar", showbar);
        LogUtil.log(url);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        actionbar = (ActionBarView) findView(R.id.actionbar);
        actionbar.setOnBackClickListener(v -> onActionBarBack(v));

        webView = (BridgeWebView) findView(R.id.browser_js_web);
        progressBar = (ProgressBar) findView(R.id.browser_js_progress);
        // Defaults to true, so only an explicit false hides the bar.
        showActionBar = getIntent().getBooleanExtra("hasBar", true);
        if (!showActionBar)
            actionbar.setVisibility(View.GONE);
        // A missing extra leaves url at its empty default.
        String targetUrl = getIntent().getStringExtra("url");
        if (targetUrl != null) {
            url = targetUrl;
        }
        // Clients must be installed before the first load so the initial navigation and progress
        // are handled.
        setupWebView();
        loadUrl();
        EventBusHelper.register(this);
        checkNetworkAndShowNone();
    }

    private void onActionBarBack(View v) {
        goBackOrFinish();
    }

    protected void loadUrl() {
        // Guarded because onDestroy nulls webView.
        if (webView != null)
            webView.loadUrl(url);
    }

    /**
     * Checked once at startup; the offline view appears only if the network is already
     * unavailable, and its click handler retries.
     */
    private void checkNetworkAndShowNone() {
        DeviceConfig d = DeviceConfig.get(this);
        if (d.isNetworkUnavailable()) {
            View reloadView = findView(R.id.network_none);
            if (reloadView == null)
                return;
            ViewUtils.show(reloadView);
            reloadView.setOnClickListener((view) -> retryLoad(reloadView, view));
        }
    }

    private void retryLoad(View reloadView, View view) {
        DeviceConfig d = DeviceConfig.get(this);
        // If still offline, the view stays visible and each further tap checks again.
        if (!d.isNetworkUnavailable()) {
            ViewUtils.hide(reloadView);
            webView.loadUrl(url);
        }
    }

    @Override
    public void finish() {
        // Runs on every finish, before onDestroy unregisters this activity.
        EventBusHelper.reset();
        super.finish();
    }

    private void setupWebView() {
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the bar; any lower value makes it visible again and updates it, so a
                // new load after a finished one shows progress again.
                if (newProgress == 100)
                    progressBar.setVisibility(View.GONE);
                else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (StringUtil.isEmpty(fixedTitle)) {
                    if (actionbar != null) {
                        // Null titles and titles beginning with "http", such as a bare URL, leave
                        // the current bar title unchanged.
                        if (title != null && !title.startsWith("http")) {
                            actionbar.setTitle(title);
                        }
                    }
                }
            }

            @Override
            public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
                // Held until onActivityResult receives FILECHOOSER_RESULTCODE.
                filePathCallback = uploadMsg;
                Intent actionGetContent = new Intent(Intent.ACTION_GET_CONTENT);
                actionGetContent.addCategory(Intent.CATEGORY_OPENABLE);
                actionGetContent.setType("*/*");
                startActivityForResult(Intent.createChooser(actionGetContent, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {//For Android > 5.0
                // Any still-pending callback is first answered with null so the earlier request
                // completes before it is replaced.
                if (filePathCallbackLollipop != null) {
                    filePathCallbackLollipop.onReceiveValue(null);
                    filePathCallbackLollipop = null;
                }
                filePathCallbackLollipop = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                } catch (ActivityNotFoundException e) {
                    filePathCallbackLollipop = null;
                    return false;
                }
                return true;
            }
        });
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Order matters: a started ad read task consumes the URL first, then UrlRouter,
                // and returning true keeps the WebView from loading it.
                if (AdSdkManager.getInstance().startReadTask(BrowserManorActvity.this, url, new ReadTaskCallback() {
                    @Override
                    public void onReward(int reward) {

                    }

                    @Override
                    public void onComplete() {

                    }
                })) {
                    return true;
                }
                if (UrlRouter.route(BrowserManorActvity.this, url, isHomeTab)) {
                    return true;
                }
                if (UrlRouter.isHttpUrl(url) || url.startsWith("ne://")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Any other scheme goes to an external app; if that fails the error is only
                // logged, and true is still returned so the WebView never loads it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // History is cleared only when the finished URL equals the login-rewritten url, so
                // Back cannot return to the pre-login page; the flag is reset so later loads keep
                // history.
                if (needClearHistory && StringUtil.isEqual(url, BrowserManorActvity.this.url)) {
                    webView.clearHistory();
                    needClearHistory = false;
                }
                BrowserManorActvity.this.onPageFinished(view, url);
            }
        });
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength));
        webView.setDefaultHandler((url, defaultValue) -> callJsBridge(url, defaultValue));
    }

    private void onDownloadStart(String url, String uA, String cD, String mT, long cL) {
        // A URL ending in ".apk" is downloaded inside the app; any other download is opened with
        // ACTION_VIEW.
        if (url.endsWith(".apk")) {
            ToastUtil.show("开始下载");
            ApkDownloader.getInstance().download(url);
        } else {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Each message is handled together with the previous one, then becomes the previous one for
     * the next call.
     */
    private void callJsBridge(String data, CallBackFunction defaultValue) {
        JsBridgeData bridrgeData = JsBridgeData.parse(data);
        bridrgeData.handle(this, defaultValue, jsBridgeData);
        jsBridgeData = bridrgeData;
    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == filePathCallback) return;
            // A cancelled result or missing intent yields null; clearing the field afterwards
            // keeps a later result from reaching a used callback.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == filePathCallbackLollipop) {
                return;
            }
            // parseResult turns the result code and intent into the value the WebView expects.
            filePathCallbackLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallbackLollipop = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // Nulling the field makes loadUrl and loginToChangeUrlReload skip after destruction.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public void loginToChangeUrlReload() {
        if (webView != null && StringUtil.isNotEmpty(url)) {
            // userId and accessKey from the logged-in user are appended to the current url, which
            // is stored so onPageFinished can match it.
            url = QrEncoder.of(url).appendParam("userId", App.userId()).appendParam("accessKey", App.user().getAccessKey()).build();
            needClearHistory = true;
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    protected void goBackOrFinish() {
        // Shared by the hardware Back key and the action bar back button: page history first, then
        // close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public BrowserManorActvity setIsHomeTab(boolean isHome) {
        isHomeTab = isHome;
        return this;
    }

    /**
     * Delivered on the main thread; only the "CALLBACK_BROWSER" tag does anything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventArrive(String tag) {
        switch (tag) {
            case "CALLBACK_BROWSER":
                loginToChangeUrlReload();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bridge_browser;
    }
}
