package com.meltezo.adsdkgroup.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.helper.ApkDownloadTask;
import com.meltezo.adsdkgroup.helper.ApkDownloadTracker;
import com.meltezo.adsdkgroup.helper.FileDownloader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** An APK downloaded with its progress notification, then handed to the installer through the FileProvider. */
public class ApkDownloadTest extends TaskTestBase {

    static class Listener implements FileDownloader.DownloadListener2 {
        long size = -1;
        File file;
        String error;

        @Override
        public void onReady(long size) {
            this.size = size;
        }

        @Override
        public void onSuccess(File file) {
            this.file = file;
        }

        @Override
        public void onLoading(long current, long fileSize) {
        }

        @Override
        public void onFailure(String errorMessage) {
            error = errorMessage;
        }
    }

    @Test
    public void downloadShowsProgressThenInstalls() {
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Listener listener = new Listener();
        String url = server.baseUrl() + "static/app.apk";

        assertTrue(ApkDownloadTracker.getInstance().downloadAndInstall(url, listener));
        assertTrue(ApkDownloadTracker.getInstance().isDownloading(url));
        Notification progress = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(R.layout.sdk_download_progress, progress.contentView.getLayoutId());
        assertNotNull(notifications.getNotificationChannel(progress.getChannelId()));

        waitUntil(() -> listener.file != null || listener.error != null);
        assertEquals(listener.size, listener.file.length());
        assertEquals(new File(ApkDownloadTask.downloadDir, "app.apk"), listener.file);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.wj.yyrs.AppFileProvider", install.getData().getAuthority());
        assertFalse(ApkDownloadTracker.getInstance().isDownloading(url));
    }
}
