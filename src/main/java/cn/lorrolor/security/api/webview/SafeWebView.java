package cn.lorrolor.security.api.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashSet;
import java.util.Set;

/**
 * A WebView that takes JavaScript bridges only under the names registered with
 * {@link #registerHandler}, and drops the platform's own bridges that pages could reach.
 */
public class SafeWebView extends WebView {

    private final Set<String> handlers = new HashSet<>();
    private IMethodInvokeInterface invoker;

    public SafeWebView(Context context) {
        super(context);
        removeSystemBridges();
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeSystemBridges();
    }

    private void removeSystemBridges() {
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }

    public void init(Context context, IMethodInvokeInterface invoker) {
        this.invoker = invoker;
    }

    public void registerHandler(String name) {
        handlers.add(name);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (handlers.contains(name)) {
            super.addJavascriptInterface(object, name);
        }
    }
}
