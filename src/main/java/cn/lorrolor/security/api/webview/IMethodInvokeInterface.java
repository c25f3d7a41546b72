package cn.lorrolor.security.api.webview;

/** Handles a call that a page makes through one of SafeWebView's registered bridges. */
public interface IMethodInvokeInterface {
    String dispatch(String method);
}
