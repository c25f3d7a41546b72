/*
 * Download lifecycle events. onDownloading receives the downloaded length and the total file
 * length.
 */
package com.meltezo.adsdkgroup.callback;

public interface DownLoadListener {

    void onDownLoadStart(String title, String permission);

    void onDownloadPaused();

    void onDownloadFailed();

    void onDownloadFinished();

    void onInstalled();

    void onDownloading(long downloadFileLength, long fileLength);

    void onIdle();
}
