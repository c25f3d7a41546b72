/*
 * Runs one APK download. It resolves a file name and returns early when the complete file already
 * exists; otherwise it registers itself with ApkDownloadTracker under its URL and starts a
 * FileDownloader. While downloading it mirrors progress into a notification when an activity is on
 * top and forwards each event to the caller's listener. On success it strips the prefix from the
 * file name and optionally installs; on success or failure it removes its tracker entry so the URL
 * can be requested again.
 */
package com.meltezo.adsdkgroup.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.utils.ActivityTracker;
import com.meltezo.adsdkgroup.utils.FileUtils;
import com.meltezo.adsdkgroup.utils.StringUtils;
import com.meltezo.adsdkgroup.utils.ToastUtils2;
import com.meltezo.adsdkgroup.view.TaskNotification;

import java.io.File;

public class ApkDownloadTask {
    /**
     * Evaluated once, when the class is loaded.
     */
    public static String downloadDir = Environment.getExternalStorageDirectory() + File.separator + ApkDownloadTracker.APK_DIR;
    /**
     * Put in front of the name while downloading and removed again from the finished file's name
     * in onSuccess.
     */
    public static String fileNamePrefix = "";

    private String url;
    private String fileName;
    private TaskNotification notification;
    private boolean installAfterDownload;
    private FileDownloader.DownloadListener2 callback;
    private Intent installIntent;

    /**
     * prefetch doubles as the install-after-download flag. When the complete file already exists,
     * the callback gets only onSuccess, and the task is neither tracked nor downloaded.
     */
    public ApkDownloadTask(String fileName, String url, boolean prefetch,
                           FileDownloader.DownloadListener2 callback) {
        if (StringUtils.isNotEmpty(fileName)) {
            this.fileName = fileName;
        } else {
            this.fileName = ApkDownloadTracker.fileNameFromUrl(url);
        }


        File apkFile = new File(downloadDir, this.fileName);
        if (FileUtils.isComplete(apkFile)) {
            if (callback != null) {
                callback.onSuccess(apkFile);
            }
            if (prefetch) {
                PackageHelper.installApk(apkFile, AdSdkManager.getInstance().getContext());
            }
        } else {
            // Only the download path adds the prefix, so the completeness check above looks at the
            // final, unprefixed name.
            this.fileName = fileNamePrefix + this.fileName;
            this.url = url;
            this.installAfterDownload = prefetch;
            this.callback = callback;
            // Registered before the download starts, so a repeat request for this URL is refused
            // by the tracker while it runs.
            ApkDownloadTracker.getInstance().addTask(url, this);
            startDownload();
        }
    }

    private void startDownload() {

        Activity topActivity = ActivityTracker.getCurrentActivity();
        if (topActivity != null) {
            // The notification intent reopens the top activity's class and carries the target
            // path, built from the prefixed name.
            installIntent = new Intent(AdSdkManager.getInstance().getContext(), topActivity.getClass());
            installIntent.putExtra("notification_install_apk", downloadDir + File.separator + fileName);

            notification = new TaskNotification(R.layout.sdk_download_progress, installIntent);
            notification.setSmallIcon(R.mipmap.ic_launcher)
                    .setImageResource(R.id.image, R.mipmap.ic_launcher)
                    .setTextViewText(R.id.filename, fileName);
            // The task's hashCode is the notification ID, so each task updates and cancels only
            // its own notification.
            notification.show(hashCode());
        }

        new FileDownloader()
                .download(url, downloadDir, fileName, new FileDownloader.DownloadListener2() {
                    @Override
                    public void onReady(long totalLength) {
                        // installIntent and notification are set together in startDownload, so a
                        // non-null intent means the notification exists.
                        if (installIntent != null) {
                            installIntent.putExtra("apk_file_length", totalLength);
                            notification.showWithIntent(ApkDownloadTask.this.hashCode(), installIntent);
                        }
                        if (callback != null) {
                            callback.onReady(totalLength);
                        }
                    }

                    @Override
                    public void onLoading(long current, long total) {
                        // Guards the division below; updates with total 0 are also not forwarded
                        // to the callback.
                        if (total == 0) {
                            return;
                        }
                        // Multiplying before dividing keeps precision in long arithmetic: current
                        // 512, total 2048 gives 51200 / 2048 = 25.
                        int progress = (int) (current * 100 / total);
                        if (installIntent != null) {
                            notification.setProgressBar(R.id.progress, 100, progress, false)
                                    .setTextViewText(R.id.progress_tip, progress + "")
                                    .show(ApkDownloadTask.this.hashCode());
                        }
                        if (callback != null) {
                            callback.onLoading(current, total);
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        if (installIntent != null) {
                            notification.setProgressBar(R.id.progress, 100, 100, false)
                                    .setTextViewText(R.id.progress_tip, "")
                                    .show(ApkDownloadTask.this.hashCode());
                            notification.cancel(ApkDownloadTask.this.hashCode());
                        }
                        // Every occurrence of the prefix is removed from the name, and the renamed
                        // file is what the callback and installer receive.
                        File targetFile = FileUtils.renameFile(file, file.getName().replace(fileNamePrefix, ""));
                        if (callback != null) {
                            callback.onSuccess(targetFile);
                        }
                        if (installAfterDownload) {
                            PackageHelper.installApk(targetFile, AdSdkManager.getInstance().getContext());
                        }

                        // Removed only after the callback and install have run.
                        ApkDownloadTracker.getInstance().removeTask(url);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        if (installIntent != null) {
                            notification.cancel(ApkDownloadTask.this.hashCode());
                        }
                        if (callback != null) {
                            callback.onFailure(errMsg);
                        }

                        ToastUtils2.show("");
                        // Freeing the URL lets a later request retry the download.
                        ApkDownloadTracker.getInstance().removeTask(url);
                    }
                });
    }
}
