/*
 * Bridges JavaScript in a hypermedia web page to the SDK. Each @JavascriptInterface method
 * receives a call from the page and passes its text to SDKCoreManager, either as hypertext to send
 * or as a page to open.
 */
package cn.lorrolor.hypermedia.configs;

import android.webkit.JavascriptInterface;

import cn.lorrolor.manager.SDKCoreManager;

// 供超媒体页面中js调用的接口
public class HyperJavascript {
    int clicknum = 0;

    public HyperJavascript() {
    }

    // android发送消息
    @JavascriptInterface
    public void SendMessage(int type, int index, String hypermsg) {
        SDKCoreManager.getInstance().sendHyperText(hypermsg, type, "");
    }

    /**
     * The four-argument overload forwards markPrice as the third argument, while the
     * three-argument form passes an empty string there; neither reads index.
     */
    @JavascriptInterface
    public void SendMessage(int type, int index, String hypermsg, String markPrice) {
        SDKCoreManager.getInstance().sendHyperText(hypermsg, type, markPrice);
    }


    @JavascriptInterface
    public void Openkeyboard(String params) {
    }

    @JavascriptInterface
    public void OpenWebUrl(String content) {
        // 打开超媒体--网页
        SDKCoreManager.getInstance().setHyperMsg(content);
    }

    @JavascriptInterface
    public void OpenOtherPage(final String content) {
        // 打开超媒体--其他页面
        try {
            // An exception from the manager is caught and printed here, so it never propagates
            // back into the page script that made the call.
            SDKCoreManager.getInstance().setHyper4OpenOtherPage(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void OpenLorroLorPage(String page) {
        // 打开留言
        SDKCoreManager.getInstance().setHyperMsg("leavemsg");
        if (!page.equals("leavemsg")) {
            page.equals("apprise");
        }
    }

    @JavascriptInterface
    public void OpenDialog(String params) {
    }
}
