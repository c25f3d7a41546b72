/*
 * Shows one ad page in a NativeWebView, with a progress bar and an action bar whose up button
 * walks back through the page history. The page address and an optional title arrive as the intent
 * extras "url" and "title". onCreate inflates the layout, then initViews binds the views, sets the
 * title, installs the web clients and only then loads the URL, so the first request already goes
 * through the download and link handling. Downloads ending in .apk go to ApkDownloadTracker. Other
 * downloads and non-HTTP links are handed to the system as view intents.
 */
package com.meltezo.adsdkgroup.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.helper.ApkDownloadTracker;
import com.meltezo.adsdkgroup.helper.LinkHandler;
import com.meltezo.adsdkgroup.utils.StringUtils;
import com.meltezo.adsdkgroup.utils.Ui;
import com.meltezo.adsdkgroup.view.NativeWebView;

public class ApiAdActivity extends AppCompatActivity {

    protected NativeWebView webView;
    protected ProgressBar progressBar;
    protected View closeView;
    private String url;
    private String title;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_api_ad);
        initViews();
    }

    private void initViews() {
        webView = (NativeWebView) findViewById(R.id.browser_native_web);
        progressBar = (ProgressBar) findViewById(R.id.browser_native_progress);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        TextView view = (TextView) findViewById(R.id.actionbar_up);
        view.setEnabled(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrClose();
            }
        });
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // The title view keeps its layout text unless the "title" extra is non-empty.
        if (StringUtils.isNotEmpty(title)) {
            titleView.setText(title);
        }
        initWebView();
        webView.loadUrl(url);
    }

    private void initWebView() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again if it was hidden, so a
                // later navigation brings the bar back: progress 100 followed by 10 makes it
                // visible at 10.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only the URL suffix decides. A link ending in .apk shows a short toast and is
                // prefetched by the tracker. Anything else, including an APK served under another
                // path, opens through an ACTION_VIEW intent.
                if (url.endsWith(".apk")) {
                    Toast.makeText(ApiAdActivity.this, "开始下载", Toast.LENGTH_SHORT).show();
                    ApkDownloadTracker.getInstance().prefetch(url);
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links that LinkHandler.isHttpUrl rejects are offered to other apps. True is
                // returned only when an activity actually started, so a failed launch falls
                // through to the default WebView handling.
                if (!LinkHandler.isHttpUrl(url)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * The first back step that navigates also reveals the close button once and wires it to
     * finish. This lets the user leave from deep in the history. closeView stays non-null
     * afterwards, so later back steps skip this setup. With no history left, the up button
     * finishes the activity.
     */
    private void goBackOrClose() {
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
}
