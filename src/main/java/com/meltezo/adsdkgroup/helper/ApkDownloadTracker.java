/*
 * Singleton registry of running APK downloads keyed by URL. The three public entry points differ
 * only in whether the APK is installed afterwards and whether a listener is passed. startDownload
 * refuses empty or already tracked URLs, and each ApkDownloadTask adds and removes its own entry.
 */
package com.meltezo.adsdkgroup.helper;

import com.meltezo.adsdkgroup.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ApkDownloadTracker {
    public final static String APK_DIR = "adsdk" + File.separator + "apk";

    private Map<String, ApkDownloadTask> tasks;
    private Map<String, Long> fileLengths;

    private ApkDownloadTracker() {
        fileLengths = new HashMap<>();
        tasks = new HashMap<>();
    }

    public static ApkDownloadTracker getInstance() {
        return DownloadTrackerHolder.instance;
    }

    private final static class DownloadTrackerHolder {
        private static ApkDownloadTracker instance = new ApkDownloadTracker();
    }

    public boolean download(String url, FileDownloader.DownloadListener2 callback) {
        return startDownload(null, url, false, callback);
    }

    public boolean prefetch(String url) {
        return startDownload(null, url, true, null);
    }

    public boolean downloadAndInstall(String url, FileDownloader.DownloadListener2 callback) {
        return startDownload(null, url, true, callback);
    }

    /**
     * Synchronized, and the task registers itself inside its constructor, so the isDownloading
     * check and the add happen under one lock. Returns true also when the file was already
     * complete and nothing is downloaded.
     */
    private synchronized boolean startDownload(String fileName, String url,
                                               boolean installAfterDownload,
                                               FileDownloader.DownloadListener2 callback) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        if (isDownloading(url)) {
            return false;
        }

        new ApkDownloadTask(fileName, url, installAfterDownload, callback);
        return true;
    }


    public boolean isDownloading(String url) {
        return tasks.containsKey(url);
    }

    public void addTask(String url, ApkDownloadTask task) {
        tasks.put(url, task);
    }

    public ApkDownloadTask removeTask(String url) {
        return tasks.remove(url);
    }


    /**
     * Takes the text after the last '/': ".../files/app.apk" gives "app.apk", and a URL without
     * '/' is returned whole. Names over 200 characters are cut to their last 100.
     */
    public static String fileNameFromUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        return fileName.length() > 200 ? fileName.substring(fileName.length() - 100) : fileName;
    }
}
