/*
 * Runs the click flow of one API-delivered ad. A click reports its tracking URLs, tries to open
 * the app through a deep link, and otherwise downloads and installs an APK or opens a landing page
 * in ApiAdActivity. GDT API ads first send an extra request that returns the real download or
 * landing URL. Download and install results come back through the FileDownloader.DownloadListener2
 * and AppInstallListener callbacks, which update the downloading and downloaded flags and fire
 * monitor URLs and hit events. The activity is stored only by registerReceivers, which doClick
 * calls first, so a click must go through doClick before any path that starts an activity or
 * installs.
 */
package com.meltezo.adsdkgroup.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.view.View;

import com.meltezo.adsdkgroup.activity.ApiAdActivity;
import com.meltezo.adsdkgroup.broadcast.ReceiverApps;
import com.meltezo.adsdkgroup.callback.AdEventListener2;
import com.meltezo.adsdkgroup.callback.DownLoadListener;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.download.AdUiState;
import com.meltezo.adsdkgroup.download.AppInstallListener;
import com.meltezo.adsdkgroup.helper.ApkDownloadTracker;
import com.meltezo.adsdkgroup.helper.FileDownloader;
import com.meltezo.adsdkgroup.helper.PackageHelper;
import com.meltezo.adsdkgroup.hit.SdkHit;
import com.meltezo.adsdkgroup.loader.ResponseObserver;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.model.AdEntity;
import com.meltezo.adsdkgroup.utils.ActionCallback;
import com.meltezo.adsdkgroup.utils.StringUtils;
import com.meltezo.adsdkgroup.utils.ToastUtils2;

import java.io.File;

public class ApiAdHelper implements FileDownloader.DownloadListener2, AppInstallListener {

    /**
     * Ad data that the GDT responses rewrite (downloadUrl, lpUrl, clickId, hasClick), so later
     * clicks reuse the resolved values.
     */
    private AdEntity.AdExt adInfo;
    private AdEventListener2 eventListener;
    /**
     * Set once a GDT download link has been resolved, so later clicks skip the GDT request and go
     * straight to doDownload.
     */
    private boolean hasClickGdtDownload;
    private File downloadFile;
    private boolean downloaded;
    private boolean installed;

    /**
     * Touch coordinates, passed with times and clickView to every click track and to
     * getReplacedUrl.
     */
    private Point[] points;
    private View clickView;

    /**
     * Set only in registerReceivers; used to start ApiAdActivity and to install the APK.
     */
    private Activity activity;
    private boolean isClick;//是否是点击
    private boolean isReportClick;//只上报一次
    private boolean isRegisterRece;//只注册一次
    private BaseAdRequestConfig config;
    private DownLoadListener downLoadListener;
    private long[] times;
    private boolean downloadAlertConfirmed;

    public ApiAdHelper(AdEntity.AdExt adInfo, Point[] points, long[] times, View clickView, BaseAdRequestConfig config) {
        this.adInfo = adInfo;
        this.points = points;
        this.clickView = clickView;
        this.config = config;
        this.times = times;
    }

    public void setEventListener(AdEventListener2 eventListener) {
        this.eventListener = eventListener;
    }

    public void setDownLoadListener(DownLoadListener downLoadListener) {
        this.downLoadListener = downLoadListener;
    }

    /**
     * Order of steps: register the package receiver once, report the click URLs once per helper,
     * let clickToGdt take GDT ads, then try the deep link, then download, then the landing page.
     */
    public void doClick(final Activity activity, View view) {
        if (!isRegisterRece) {
            isRegisterRece = true;
            registerReceivers(activity);
        }

        //上报点击
        if (!isClick) {
            SdkLoaderAd.getInstance().adApiClickTracks(adInfo.cliUrls, clickView, points, times);
            isClick = true;
        }
        // GDT API ads and GDT download ads are handled entirely by clickToGdt and end the click
        // here.
        if (clickToGdt(view)) return;

        boolean isLaunch = false;
        // The wakeUpTry URLs are reported before opening. On success the wake-up-success and
        // app-installed URLs follow, and on failure the wake-up-error and app-not-installed URLs
        // follow.
        if (StringUtils.isNotEmpty(adInfo.dplurl)) {
            SdkLoaderAd.getInstance().adApiClickTracks(adInfo.wakeUpTry, clickView, points, times);
            boolean openSuccess = PackageHelper.openUri(adInfo.packageName, adInfo.dplurl);
            if (openSuccess) {
                SdkLoaderAd.getInstance().adApiClickTracks(adInfo.wakeUpSuccess, clickView, points, times);
                SdkLoaderAd.getInstance().adApiClickTracks(adInfo.appInstalled, clickView, points, times);
                isLaunch = true;
            } else {
                SdkLoaderAd.getInstance().adApiClickTracks(adInfo.wakeUpError, clickView, points, times);
                SdkLoaderAd.getInstance().adApiClickTracks(adInfo.appNotInstalled, clickView, points, times);
            }
        }
        // Only a successful launch ends the click; a failed deep link falls through to download or
        // landing page.
        if (StringUtils.isNotEmpty(adInfo.dplurl) && isLaunch) {
            hit("open", true);
            adInfo.reportAppOpened();
            return;
        }
        // When both URLs are set, download wins over the landing page. Start-download monitors
        // fire on every click that reaches here, even when doDownload only launches the app or
        // reinstalls the saved APK.
        if (StringUtils.isNotEmpty(adInfo.downloadUrl)) {//如果没安装并且是下载类，则不弹框直接开始下载此应用
            doDownload();
            SdkLoaderAd.getInstance().adDownloadTracks(adInfo.startDownloadMonitorUrls, adInfo.clickId);
        } else if (StringUtils.isNotEmpty(adInfo.lpUrl)) {
            Intent intent = new Intent(activity, ApiAdActivity.class);
            intent.putExtra("url", SdkLoaderAd.getReplacedUrl(view, points, adInfo.lpUrl));
            activity.startActivity(intent);
        }
    }

    /**
     * 下载
     */
    public void doDownload() {
        // Picks one of three actions. It launches the app if it is installed, reinstalls the saved
        // APK if the download is already done, or starts a download if none is running. A click
        // during a running download does nothing.
        String packageName;
        if (StringUtils.isNotEmpty(adInfo.packageName)) {
            packageName = adInfo.packageName;
        } else {
            packageName = "get_no_package_name";
        }
        this.installed = PackageHelper.isPackageInstalled(packageName);
        if (installed) {
            PackageHelper.launchApp(packageName);
        } else if (downloaded) {
            if (this.downloadFile != null) {
                installApk(downloadFile);
            }
        } else if (!downloading) {
            download();
        }
    }

    /**
     * True from download() until onSuccess or onFailure; it keeps a second click from starting a
     * parallel download.
     */
    private boolean downloading;

    private void download() {
        // Set before the tracker starts, so a click that arrives during the request is already
        // ignored.
        downloading = true;
        hit("download", true);
        ToastUtils2.show("开始下载");
        if (downLoadListener != null) {
            downLoadListener.onDownLoadStart("", "");
        }
        // Passes this helper as the listener, so results arrive in onSuccess or onFailure below.
        ApkDownloadTracker.getInstance().download(this.adInfo.downloadUrl, this);
    }

    /**
     * 广点通的特殊处理
     *
     * @param view 点击的view
     * @return 返回是否是广点通的api接口
     */
    private boolean clickToGdt(final View view) {
        // Returns true when the click was handled here. A GDT API ad sends one request on its
        // first click, stores the returned URL in downloadUrl or lpUrl, and then acts on it. After
        // that, hasClick makes later clicks use the stored URL directly. A GDT download ad that is
        // not a GDT API ad goes straight to doClickGdtApi.
        final AdEntity.AdExt adInfo = this.adInfo;
        if (adInfo.isGdtApi()) {
            if (adInfo.hasClick) {
                doClickGdtApi(view);
            } else {
                hit("click_request", false);
                // The request targets the download URL for download ads and the landing URL
                // otherwise, and its response replaces that same field.
                String gdtApi = adInfo.isGdtDownload() ? adInfo.downloadUrl : adInfo.lpUrl;
                gdtApi = SdkLoaderAd.getReplacedUrl(view, points, gdtApi);
                SdkLoaderAd.getInstance().gdtApi(gdtApi).subscribe(new ResponseObserver<VmApiGdt>(null) {
                    @Override
                    public void onSuccess(VmApiGdt response) {
                        ApiAdHelper.this.adInfo.hasClick = true;
                        if (adInfo.isGdtDownload()) {//下载
                            ApiAdHelper.this.adInfo.downloadUrl = response.url;
                        } else {
                            ApiAdHelper.this.adInfo.lpUrl = response.url;
                        }
                        doClickGdtApi(view);
                        hit("click_request_success", false);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        // hasClick is set on failure too, so the next click skips the request and
                        // acts on the unresolved URL as it is.
                        ApiAdHelper.this.adInfo.hasClick = true;
                    }
                });
            }
        } else {
            if (adInfo.isGdtDownload()) {
                doClickGdtApi(view);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Download ads take the GDT download step; all others open the stored lpUrl in ApiAdActivity,
     * which needs activity set by registerReceivers.
     */
    private void doClickGdtApi(View view) {
        if (adInfo.isGdtDownload()) {
            doGdtDownload(view);
        } else {
            Intent intent = new Intent(activity, ApiAdActivity.class);
            intent.putExtra("url", SdkLoaderAd.getReplacedUrl(view, points, adInfo.lpUrl));
            activity.startActivity(intent);
        }
    }

    /**
     * api广告
     *
     * @param view 点击view
     */
    private void doGdtDownload(View view) {
        // Second GDT step for download ads. It requests the download URL and takes dstlink from
        // response.data as the final APK URL and clickid for the monitor reports. A response with
        // an empty dstlink does nothing, with no toast.
        if (hasClickGdtDownload) {
            doDownload();
            reportDownLoadClick();
        } else {
            SdkLoaderAd.getInstance().gdtApi(SdkLoaderAd.getReplacedUrl(view, points, adInfo.downloadUrl))
                    .subscribe(new ResponseObserver<VmApiGdt>(null) {
                        @Override
                        public void onBefore() {
                            super.onBefore();
                        }

                        @Override
                        public void onSuccess(VmApiGdt response) {
                            if (response == null || response.data == null) {
                                ToastUtils2.show("下载失败，请重新点击下载！");
                            } else if (StringUtils.isNotEmpty(response.data.dstlink)) {
                                // Set before doDownload, so every later click reuses the resolved
                                // link without another request.
                                hasClickGdtDownload = true;
                                adInfo.downloadUrl = response.data.dstlink;
                                adInfo.clickId = response.data.clickid;
                                doDownload();
                                reportDownLoadClick();
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            super.onFailure(e);
                            ToastUtils2.show("下载失败，请重新点击下载");
                        }
                    });
        }
    }

    /**
     * 上报广点通开始点击的接口
     */
    private void reportDownLoadClick() {
        // With reportNoRepeat 0, start-download monitors fire on every call. With any other value
        // they fire only on the first call for this helper.
        if (adInfo.reportNoRepeat == 0 || !isReportClick) {
            isReportClick = true;
            SdkLoaderAd.getInstance().adDownloadTracks(adInfo.startDownloadMonitorUrls, adInfo.clickId);
        }
    }

    /**
     * Hands this listener to ReceiverApps before starting the installer, so the install result can
     * reach onInstalled.
     */
    private void installApk(File file) {
        hit("install", true);
        ReceiverApps.register(this);
        PackageHelper.installApk(file, activity);
    }

    @Override
    public void onSuccess(File file) {
        // The saved file lets a later doDownload reinstall without downloading again. The finish
        // reports are sent before installing.
        downloadFile = file;
        downloaded = true;
        downloading = false;
        onDownloadFinish();
        installApk(file);
    }

    @Override
    public void onFailure(String text) {
        // Clearing the flag lets the next click retry the download from scratch.
        downloading = false;
        ToastUtils2.show("下载失败，请重新点击下载");

    }

    @Override
    public void onLoading(long current, long total) {

    }

    @Override
    public int source() {
        return 0;
    }

    public String downloadUrl() {
        return null;
    }

    @Override
    public ActionCallback downloadedCall() {
        return null;
    }

    @Override
    public int interval() {
        return 0;
    }

    @Override
    public boolean isDownloaded() {
        return false;
    }

    @Override
    public boolean hasAward() {
        return false;
    }

    @Override
    public void onReady(long speed) {
    }

    public void uiChange(AdUiState state) {
    }

    public void onDownload() {
    }

    @Override
    public String packageName() {
        // Uses the same fallback name as doDownload, so both agree when the ad has no package
        // name.
        return StringUtils.isNotEmpty(adInfo.packageName) ? adInfo.packageName : "get_no_package_name";
    }

    @Override
    public void setPackageName(String name) {

    }

    /**
     * 下载完成状态
     */
    public void onDownloadFinish() {
        // Reports finish-download and start-install monitors together, because onSuccess starts
        // installing right after this call.
        hit("download_finish", true);
        if (this.downLoadListener != null) {
            this.downLoadListener.onDownloadFinished();
        }
        SdkLoaderAd.getInstance().adDownloadTracks(adInfo.finishDownloadMonitorUrls, adInfo.clickId);
        SdkLoaderAd.getInstance().adDownloadTracks(adInfo.startInstallMonitorUrls, adInfo.clickId);
    }

    public void onOpen() {

    }

    public void onActivate() {

    }

    /**
     * 安装完成状态
     */
    @Override
    public void onInstalled() {
        // Reports end-install and app-active monitors together when the install completes.
        hit("install_finished", true);
        if (this.downLoadListener != null) {
            this.downLoadListener.onInstalled();
        }
        SdkLoaderAd.getInstance().adDownloadTracks(adInfo.endInstallMonitorUrls, adInfo.clickId);
        SdkLoaderAd.getInstance().adDownloadTracks(adInfo.appActiveMonitorUrls, adInfo.clickId);
    }

    /**
     * Sends event ac tagged with the placement fields from config; hitDlEvent is passed through as
     * given.
     */
    protected void hit(String ac, boolean hitDlEvent) {
        SdkHit.hit(ac, config.getRequestPosid(), config.getAdid(), config.getAdPage(), config.getHitAdPostion(),
                hitDlEvent, config.isDefaultAd(), config.isGoldPosition(), config.getAdType());
    }

    private ReceiverApps receiverApps;

    /**
     * Listens for package added and replaced broadcasts with the package data scheme. The null
     * check keeps it to one registration per helper, even if the isRegisterRece guard in doClick
     * is bypassed.
     */
    public void registerReceivers(Activity activity) {
        if (receiverApps == null) {
            this.activity = activity;
            receiverApps = new ReceiverApps();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addDataScheme("package");
            activity.registerReceiver(receiverApps, filter);
        }
    }

    public void unregisterReceiver() {
        // Skipped until registerReceivers has stored an activity.
        if (activity != null)
            activity.unregisterReceiver(receiverApps);
    }
}
