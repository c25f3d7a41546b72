/*
 * Holds the server's version record and runs the in-app upgrade flow. checkUpdate first checks
 * isUpdateAvailable. A forced update then opens the must-upgrade dialog at once; any other update
 * shows the optional dialog after a 2000 ms delay. Both paths download through ApkDownloader with
 * the same callback, which uses the stored activity to show and update a progress dialog.
 */
package com.wj.yyrs.remote.model;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.android.base.device.DeviceInfo;
import com.android.base.helper.ToastUtil;
import com.android.base.helper.download.ApkDownloader;
import com.android.base.helper.download.Downloader;
import com.wj.yyrs.about_cocos.dialog.PopupDialogs;
import com.wj.yyrs.share.analytics.TrackEvents;
import com.wj.yyrs.model.BaseVm;
import com.wj.yyrs.views.view.DownloadProgressDialog;

import java.io.File;

public class VmVersion extends BaseVm {
    public String desc;
    //    1.强制更新  其他.可取消更新
    public int updateFlag;
    public String versionDot;
    public String version;
    public String url;

    private transient Handler handler;
    private transient Activity activity;
    /**
     * A single listener shared by both download paths. Its dialog field keeps the progress dialog
     * alive from onStart through onComplete or onError.
     */
    private final Downloader.Listener callback = new Downloader.Listener() {
        DownloadProgressDialog dialog;

        @Override
        public void onStart(long length) {
            // The progress dialog appears only when checkUpdate or showUpdateDialog stored an
            // activity. Later callbacks skip their work while dialog is null.
            if (activity != null) {
                dialog = new DownloadProgressDialog(activity);
                dialog.setVersion(versionDot);
                dialog.show();
            }
        }

        @Override
        public void onProgress(final long len, final long contentLength) {
            if (dialog == null) {
                return;
            }
            // A length of zero would make the division below fail, so the update is skipped.
            if (contentLength == 0) {
                return;
            }
            // Progress is computed as a percentage, so 512 of 2048 bytes gives 25. len is
            // multiplied by 100 before dividing so the integer result does not drop to 0.
            final int value = (int) (len * 100 / contentLength);
            dialog.setProgress(value);
        }

        @Override
        public void onComplete(File fileDirPath) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @Override
        public void onError(String reason) {
            if (dialog != null) {
                dialog.dismiss();
            }
            ToastUtil.show(reason);
        }
    };

    /**
     * Because version is empty, isUpdateAvailable returns false and no prompt is shown, even
     * though updateFlag is 1.
     */
    public static VmVersion createDefault() {
        VmVersion localVersion = new VmVersion();
        localVersion.desc = "";
        localVersion.version = "";
        localVersion.versionDot = "";
        localVersion.updateFlag = 1;
        localVersion.url = "";
        return localVersion;
    }

    public boolean isUpdateAvailable() {
        // An empty version means there is no update. Any other text must parse as an int,
        // otherwise Integer.parseInt throws NumberFormatException.
        if (TextUtils.equals("", version)) {
            return false;
        }
        long versionId = Integer.parseInt(version);
        // For example, version "105" on app code 100 with updateFlag 0 gives true, while
        // updateFlag -1 gives false.
        return versionId > DeviceInfo.appVersionCode && updateFlag >= 0;
    }

    public void checkUpdate(Activity mActivity) {
        // The activity is stored before the null check, so a null call also clears the activity
        // the download callback would use.
        activity = mActivity;
        if (mActivity == null) {
            return;
        }
        if (!isUpdateAvailable()) {
            return;
        }
        // A flag of 1 means a forced update. The dialog's other action calls logAndFinish, which
        // closes the activity.
        if (updateFlag == 1) {
            PopupDialogs.showUpgradeMust(mActivity, desc, versionDot, this::downloadApk, () -> logAndFinish(mActivity));
            return;
        }
        // The Handler is created lazily on the thread that calls this method, and is reused for
        // later delayed posts.
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(() -> showUpdateDelayed(mActivity), 2000);
    }

    private void downloadApk() {
        ApkDownloader.getInstance().download(url, version, callback);
        ToastUtil.show("");
        TrackEvents.trackClick("", "");
    }

    private static void logAndFinish(Activity mActivity) {
        TrackEvents.trackClick("", "");
        mActivity.finish();
    }

    private void showUpdateDelayed(Activity mActivity) {
        showUpdateDialog(mActivity);
    }

    public void showUpdateDialog(Activity mActivity) {
        activity = mActivity;
        // This is the optional dialog. Its cancel action is doNothing, so cancelling leaves the
        // activity open.
        PopupDialogs.showUpgrade(mActivity, desc, versionDot, this::downloadApkFromDialog, VmVersion::doNothing);
    }

    private void downloadApkFromDialog() {
        ApkDownloader.getInstance().download(url, version, callback);
        ToastUtil.show("");
        TrackEvents.trackClick("", "");
    }

    private static void doNothing() {
    }
}
