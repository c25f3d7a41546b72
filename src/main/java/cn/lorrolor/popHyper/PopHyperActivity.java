/*
 * Shows a web page in a popup panel two thirds of the screen high, which closes through the close
 * icon, the outer space region, a touch outside the window or any configuration change. onCreate
 * builds the views and then reads the "data" extra. An address starting with http: or https: loads
 * at once. Any other value is parsed as JSON on a pool thread, and its requestUrl comes back
 * through mHandler to load on the main thread. When the page finishes loading, its title replaces
 * the header text.
 */
package cn.lorrolor.popHyper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.hypermedia.configs.HyperJavascript;
import cn.lorrolor.hypermedia.configs.NHyperMsg;
import cn.lorrolor.security.api.webview.SafeWebView;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.xnchatui.R;

import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class PopHyperActivity extends Activity implements OnClickListener {
    private TextView tv_wv_title;

    private SafeWebView wv_content;

    /**
     * Holds the raw "data" extra and later the address that createUrl takes from its JSON, so the
     * pool thread writes it as well as the main thread.
     */
    private String hyperurl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window closes the popup, and initView gives ll_space the same
        // closing click.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.xn_pop_hyper_layout);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        initView();
        setData();
    }

    private void initView() {
        wv_content = (SafeWebView) findViewById(R.id.wv_content);
        tv_wv_title = (TextView) findViewById(R.id.tv_wv_title);

        RelativeLayout rl_pop_hyper = (RelativeLayout) findViewById(R.id.rl_pop_hyper);
        ImageView iv_wv_close = (ImageView) findViewById(R.id.iv_wv_close);

        iv_wv_close.setOnClickListener(this);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;

        ViewGroup.LayoutParams layoutParams = rl_pop_hyper.getLayoutParams();
        if (layoutParams instanceof LayoutParams) {
            // This applies only when the panel's params are LinearLayout ones. On a
            // 1920-pixel-high screen the panel gets 1920 * 2 / 3 = 1280 pixels, and integer
            // division rounds down.
            layoutParams.height = screenHeight * 2 / 3;
            rl_pop_hyper.setLayoutParams(layoutParams);
        }
        LinearLayout ll_space = (LinearLayout) findViewById(R.id.ll_space);
        ll_space.setOnClickListener(this);
    }
    private void setData() {
        Intent intent = getIntent();
        hyperurl = intent.getStringExtra("data");
        // With no extra nothing is loaded, and only the close controls work.
        if (TextUtils.isEmpty(hyperurl)) {
            return;
        }
        NHyperMsg nHyperMsg = new NHyperMsg();
        nHyperMsg.setSafeWebView(wv_content);

        WebSettings settings = wv_content.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setAllowContentAccess(false);
        settings.setAllowContentAccess(false);
        settings.setGeolocationEnabled(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setDefaultTextEncodingName("UTF-8");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置webview背景透明，否则之前的webview为白色
        wv_content.setBackgroundColor(Color.parseColor("#00000000"));
        settings.setDomStorageEnabled(true);
        // 取消自带的滚动条
        wv_content.setHorizontalScrollBarEnabled(false);
        wv_content.setVerticalScrollBarEnabled(false);

        // Pages can call HyperJavascript's exposed methods through the window object with the name
        // passed here, which needs the JavaScript setting enabled above.
        wv_content.addJavascriptInterface(new HyperJavascript(), "lorrolor");
        wv_content.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        settings.setBlockNetworkImage(false);

        wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Only a non-empty title overwrites the header, so a page without a title keeps
                // the text set by the layout.
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    tv_wv_title.setText(title);
                }
            }

        });
        // A value that begins with neither scheme is treated as JSON. It is parsed off the main
        // thread, and the WebView is touched again only from mHandler.
        if (!hyperurl.startsWith("http:")&&!hyperurl.startsWith("https:")) {//url 为json
            // 线程池管理
            NtThreadPools.getInstance().getThread()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            hyperurl = createUrl(); // 生成url
                            // If parsing failed, hyperurl still holds the original JSON, and if
                            // requestUrl was absent it is empty. In either case no message is sent
                            // and nothing loads.
                            if (hyperurl.startsWith("http:") || hyperurl.startsWith("https:")) {
                                Message message = mHandler.obtainMessage();
                                message.what = 1;
                                message.obj = hyperurl;
                                mHandler.sendMessage(message);
                            }
                        }
                    });
        } else {
            wv_content.loadUrl(hyperurl);
        }
    }

    /**
     * Returns requestUrl from the JSON in hyperurl and writes it back into the field. On a parse
     * error the field stays unchanged and is returned as it is.
     */
    private String createUrl() {
        try {
            JSONObject jsonObject = new JSONObject(hyperurl);
            hyperurl = jsonObject.optString("requestUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hyperurl;
    }
    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and can
     * call loadUrl. Only what == 1 carries a URL in obj.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 1) {
                String url = (String) msg.obj;
                wv_content.loadUrl(url);
            }
        }

        ;
    };

    @Override
    public void finish() {
        super.finish();
        // Every close path replaces the default exit with the push_bottom_out animation and no
        // enter animation.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public void onClick(View v) {
        // The close icon and the outer space region both close the popup.
        if (v.getId() == R.id.iv_wv_close) {
            finish();
        } else if (v.getId() == R.id.ll_space) {
            finish();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the shared application context, then closes the popup instead of redrawing it
        // for the new configuration.
        GlobalUtilFactory.appContext = getApplicationContext();
        finish();
    }

}
