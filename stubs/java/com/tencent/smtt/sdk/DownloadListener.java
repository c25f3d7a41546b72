// Stand-in for Tencent X5's DownloadListener (not served): the system one, so WebView takes both.
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}
