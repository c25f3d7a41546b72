/*
 * Configures a SafeWebView to show hypermedia HTML and then loads that HTML against a base URL.
 * setWebview registers the view, stores the base URL as a tag keyed by the view's id, applies
 * WebSettings, attaches HyperJavascript under the name "lorrolor" and installs a WebViewClient.
 * loadWeb then loads the content, with any Chinese characters in the base URL percent-encoded. On
 * each navigation the client reads the stored URL back through baseUrlOf to decide whether the
 * bridge stays attached.
 */
package cn.lorrolor.hypermedia.configs;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.lorrolor.security.api.webview.IMethodInvokeInterface;
import cn.lorrolor.security.api.webview.SafeWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NHyperMsg {
    /**
     * Matches a single ideograph in the range U+4E00 to U+9FA5; encode replaces each match
     * separately.
     */
    private static final String zhPattern = "[\\u4e00-\\u9fa5]";

    /**
     * Configures and loads in one step; any exception during setup is printed and swallowed, so
     * constructing the object never throws.
     */
    public NHyperMsg(SafeWebView view, String url, String content) {
        try {
            setWebview(view, url, content, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NHyperMsg() {

    }

    /**
     * 初始化webview
     */
    @SuppressLint("AddJavascriptInterface")
    public void setWebview(final SafeWebView m, final String url, final String content, boolean load) {
        setSafeWebView(m);
        // baseUrlOf reads this tag back with the same key, so this URL is what every later
        // navigation's host is compared against.
        m.setTag(m.getId(), url);
        final WebSettings setting = m.getSettings();

        //设置支持js
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(false);
        setting.setGeolocationEnabled(false);
        setting.setAllowContentAccess(false);
        setting.setGeolocationEnabled(false);
        setting.setAllowFileAccessFromFileURLs(false);
        setting.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed content mode exists only from API 21; compatibility mode lets an HTTPS page
            // load some HTTP subresources.
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //优先加载可视页面，等待webView所指资源完全加载完成后，再加载这之外的资源
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);

        // Fully transparent, so the host layout shows through wherever the page has no background
        // of its own.
        m.setBackgroundColor(Color.parseColor("#00000000"));
        setting.setDomStorageEnabled(true);

        //去掉滚动条
        m.setHorizontalScrollBarEnabled(false);
        m.setVerticalScrollBarEnabled(false);

        // js调用Android的映射
        final HyperJavascript hyperJavascript = new HyperJavascript();
        // Pages reach HyperJavascript as window.lorrolor; shouldOverrideUrlLoading later removes
        // or re-adds this same instance on each navigation.
        m.addJavascriptInterface(hyperJavascript, "lorrolor");

        m.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // 是否下载图片资源
        setting.setBlockNetworkImage(false);
        // 设置是否可用保存密码
        setting.setSavePassword(false);

        m.setWebViewClient(new WebViewClient() {
            // Turns automatic image loading back on when a page finishes, in case it was switched
            // off.
            @Override
            public void onPageFinished(WebView view, String url) {
                // webView加载完成后
                if (!setting.getLoadsImagesAutomatically()) {
                    // 自动加载图片
                    setting.setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(view, url);
            }

            // Every navigation is handled here, and true tells the WebView not to act on its own.
            // The bridge is kept only when the target's host equals the stored base host, ignoring
            // case, so a host that differs only in letter case keeps it. A different host, a
            // relative URL or a missing stored URL removes it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //webview点击跳转重定向
                //如果返回false,表示系统处理url，如果是true,自行处理url
                if (isSameHost(url, NHyperMsg.this.baseUrlOf(m, url))) {
                    m.addJavascriptInterface(hyperJavascript, "lorrolor");
                } else {
                    m.removeJavascriptInterface("lorrolor");
                }
                // This call is what actually loads the target, because returning true suppresses
                // the WebView's own navigation.
                view.loadUrl(url);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            /**
             * 可调试的包直接取消，否则交给系统默认处理。
             * @param view
             * @param handler
             * @param error
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                String packageName = view.getContext().getPackageName();
                PackageManager pm = view.getContext().getPackageManager();
                try {
                    ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        handler.cancel();
                    } else {
                        // The base WebViewClient cancels the load by default, so the page is
                        // refused on every branch, including a failed package lookup.
                        super.onReceivedSslError(view, handler, error);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    super.onReceivedSslError(view, handler, error);
                }

            }

            @Override
            public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs at the start of every page load, so objects registered under these two
                // names are stripped before each page's scripts run.
                m.removeJavascriptInterface("accessibility");
                m.removeJavascriptInterface("accessibilityTraversal");
            }
        });

        m.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        if (load) {
            // With load false the view is only configured, and the caller must load content
            // itself.
            loadWeb(m, url, content);
        }
    }

    /**
     * Returns the URL stored by setWebview, or null when the tag is missing or is not a String;
     * fallback is never read.
     */
    private String baseUrlOf(SafeWebView m, String fallback) {
        Object tag = m.getTag(m.getId());
        return tag instanceof String ? (String) tag : null;
    }

    /**
     * False whenever either URL is null or has no host, for example a relative path or
     * about:blank, so such navigations drop the bridge.
     */
    private static boolean isSameHost(String target, String base) {
        if (target == null || base == null) {
            return false;
        }
        String targetHost = Uri.parse(target).getHost();
        String baseHost = Uri.parse(base).getHost();
        return targetHost != null && baseHost != null && targetHost.equalsIgnoreCase(baseHost);
    }

    private void loadWeb(WebView webView, String baseUrl, final String content) {
        try {
            // 将url中的中文转换为urlEncoder编码
            baseUrl = encode(baseUrl, "UTF-8");

            webView.loadDataWithBaseURL(baseUrl, content, "text/html", "utf-8", null);
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure nothing is loaded and the view keeps its previous content.
            e.printStackTrace();
        }

    }

    /**
     * 只单独编码url中的中文部分 其他普通的字母符号等不变（不转义&，=，?等分隔符）。
     * @param url
     * @param enc utf-8
     * @return
     */
    private String encode(String url, final String enc) throws UnsupportedEncodingException {
        // Each ideograph becomes its UTF-8 bytes as %XX triples, while ASCII letters and
        // separators such as ? & = / are left exactly as they are.
        Pattern p = Pattern.compile(zhPattern);
        Matcher m = p.matcher(url);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            // The encoded text contains only %, digits and letters, so appendReplacement finds no
            // $ or \ group references in it.
            m.appendReplacement(b, URLEncoder.encode(m.group(0), enc));//只编码中文部分。
        }
        m.appendTail(b);
        return b.toString();
    }

    /**
     * 设置 SafeWebView
     * @param safeWebView
     */
    public void setSafeWebView(SafeWebView safeWebView) {
        // Registers "lorrolor" with the SafeWebView and initialises it with a dispatcher that
        // returns null for every method. Any Throwable is swallowed, so the rest of setWebview
        // always runs.
        try {
            IMethodInvokeInterface iMethodInvokeInterface = new IMethodInvokeInterface() {
                @Override
                public String dispatch(String method) {
                    return null;
                }
            };
            safeWebView.registerHandler("lorrolor");
            safeWebView.init(safeWebView.getContext(), iMethodInvokeInterface);
        } catch (Throwable t) {
        }
    }
}
