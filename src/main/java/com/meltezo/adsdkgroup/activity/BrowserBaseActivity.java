/*
 * Base browser screen that creates a BridgeWebView in code and configures it with Tencent X5
 * (com.tencent.smtt) chrome and page clients, a download listener and one JS bridge handler.
 * Subclasses customise it through the public boolean hooks. Each hook returns false here, and the
 * clients run their default behaviour only when a hook returns false, so an override that returns
 * true takes over that event. onInit runs as the last step of creation, after the web view is set
 * up; subclasses choose and load their URL there. Pull-to-refresh exists only if the layout has a
 * refresh view and the subclass enables it.
 */
package com.meltezo.adsdkgroup.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.helper.ApkDownloadTracker;
import com.meltezo.adsdkgroup.helper.LinkHandler;
import com.meltezo.adsdkgroup.js.JsBridgeData;
import com.meltezo.adsdkgroup.utils.StringUtils;
import com.meltezo.adsdkgroup.utils.ToastUtils2;
import com.meltezo.adsdkgroup.utils.Ui;
import com.android.base.jsbridge.BridgeHandler;
import com.meltezo.adsdkgroup.view.jsbridge.BridgeWebView;
import com.android.base.jsbridge.BridgeWebViewClient;
import com.android.base.jsbridge.CallBackFunction;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class BrowserBaseActivity extends AppCompatActivity {

    public RelativeLayout vParentView;
    public RelativeLayout vBodyView;
    protected BridgeWebView webView;
    protected ProgressBar progressBar;
    protected View closeView;
    protected SwipeRefreshLayout refreshLayout;
    protected String url;
    /**
     * Passed unchanged to every bridge action. This class never assigns it, so it is null unless a
     * subclass sets it.
     */
    protected JsBridgeData jsData;
    /**
     * Holds the func name of the most recent bridge message and is overwritten on every call.
     */
    protected String functionName;
    /**
     * Starts empty rather than null. It holds the latest started page that the onPageStarted hook
     * did not claim.
     */
    protected String currentUrl = "";
    protected TextView titleView;
    /**
     * When non-empty, this text replaces every title received from a page.
     */
    private String pageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_browser_base);
        initViews();
    }

    private void initViews() {
        TextView view = (TextView) findViewById(R.id.actionbar_up);
        view.setEnabled(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrClose();
            }
        });
        vParentView = (RelativeLayout) findViewById(R.id.browser_txw);
        vBodyView = (RelativeLayout) findViewById(R.id.browser_js_body);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        webView = new BridgeWebView(this);
        // LayoutParams(-1, -1) means MATCH_PARENT in both directions. Index 0 places the web view
        // behind the body's other children.
        vBodyView.addView(webView, 0,new ViewGroup.LayoutParams(-1, -1));
        progressBar = (ProgressBar) findViewById(R.id.browser_js_progress);
        initRefreshLayout();
        setupWebView();
        // Loads here only if url is already non-empty. Subclasses that set url later load it
        // themselves, as in onInit.
        if (StringUtils.isNotEmpty(url)) {
            webView.loadUrl(url);
        }
        onInit();
    }

    protected void setupWebView() {
        if (webView == null) {
            return;
        }
        setupChromeClient();
        setupWebViewClient();
        setupDownloadListener();
        registerJsHandlers();
    }

    protected void setupDownloadListener() {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (url.endsWith(".apk")) {
                    ToastUtils2.show("开始下载");
                    ApkDownloadTracker.getInstance().prefetch(url);
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * A single default handler receives every bridge message. The data is turned into a
     * JsBridgeData, its func is remembered in functionName, and the model performs the action with
     * this activity, the reply callback, jsData and false.
     */
    protected void registerJsHandlers() {
        webView.registerHandler(new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                JsBridgeData jsBridgeData = JsBridgeData.toModel(data);
                functionName = jsBridgeData.func;
                jsBridgeData.action(BrowserBaseActivity.this, function, jsData, false);
            }
        });
    }

    protected void setupWebViewClient() {
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (BrowserBaseActivity.this.shouldOverrideUrlLoading(url)) {
                    return true;
                }
                if (LinkHandler.handleLink(BrowserBaseActivity.this, url)) {
                    return true;
                }
                if (LinkHandler.isHttpUrl(url) || url.startsWith("ne://")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // currentUrl is updated only when the subclass hook does not claim the event.
                if (!BrowserBaseActivity.this.onPageStarted(view, url, favicon)) {
                    currentUrl = url;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The spinner is cleared on error as well as on finish, so a failed reload does
                // not leave it spinning.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                // The hook's return value is ignored. It runs after the spinner has already been
                // stopped.
                BrowserBaseActivity.this.onPageFinished(view, url);
            }
        });
        webView.setOnScrollChangedListener(new BridgeWebView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (refreshLayout == null) {
                    return;
                }
                // Swipe refresh is enabled only while the page sits at the very top and the
                // subclass allows refresh. For example, scrolling to t = 40 disables it, so a
                // downward pull then scrolls the page instead of reloading.
                if (t == 0 && isRefreshEnabled()) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

    protected void setupChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar logic matches ApiAdActivity but is skipped when the hook claims the
                // event. It also returns early when the layout has no progress view.
                if (!BrowserBaseActivity.this.onProgressChanged(view, newProgress)) {
                    if (progressBar == null) {
                        return;
                    }
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (progressBar.getVisibility() == View.GONE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // With no pageTitle, the page's title is shown unless it is null or starts with
                // "http", which skips titles that are only an address. With a pageTitle set, that
                // text is reapplied on every received title.
                if (!BrowserBaseActivity.this.onReceivedTitle(view, title)) {
                    if (StringUtils.isEmpty(pageTitle)) {
                        if (titleView != null && title != null && !title.startsWith("http")) {
                            titleView.setText(title);
                        }
                    } else if (StringUtils.isNotEmpty(pageTitle)) {
                        titleView.setText(pageTitle);
                    }
                }
            }
        });
    }

    /**
     * Refresh support depends on the layout. Without an R.id.refresh view, refreshLayout stays
     * null and every later use checks for that. The initial enabled state comes from
     * isRefreshEnabled, and the scroll listener keeps it in step afterwards.
     */
    private void initRefreshLayout() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setColorSchemeResources(R.color.sdk_color);
        refreshLayout.setEnabled(isRefreshEnabled());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                webView.reload();
                // The spinner is cleared after 1000 ms whatever the load state. onPageFinished or
                // onReceivedError may clear it earlier.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Up button behaviour matches ApiAdActivity: go back and reveal the close button once, or
     * finish when there is no history.
     */
    protected void goBackOrClose() {
        if (webView.canGoBack()) {
            webView.goBack();
            if (closeView == null) {
                closeView = findViewById(R.id.actionbar_close);
                closeView.setEnabled(true);
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                Ui.show(closeView);
            }
        } else {
            finish();
        }
    }

    /**
     * A null-tolerant loader that subclasses can call at any time.
     */
    protected void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Returning false keeps pull-to-refresh off both at creation and during scrolling. Subclasses
     * return true to enable it.
     */
    protected boolean isRefreshEnabled() {
        return false;
    }

    /**
     * Called once, at the end of initViews, after the web view is fully configured.
     */
    protected void onInit() {
    }

    /**
     * Hook contract for this and the following methods: return true to consume the event and skip
     * the base behaviour, or false to keep it.
     */
    public boolean shouldOverrideUrlLoading(String url) {
        return false;
    }

    public boolean onPageStarted(WebView view, String url, Bitmap favicon) {
        return false;
    }

    public boolean onPageFinished(WebView view, String url) {
        return false;
    }

    public boolean onProgressChanged(WebView view, int progress) {
        return false;
    }

    public boolean onReceivedTitle(WebView view, String title) {
        return false;
    }

    /**
     * Has the same false-by-default shape as the other hooks.
     */
    public boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        return false;
    }
}
