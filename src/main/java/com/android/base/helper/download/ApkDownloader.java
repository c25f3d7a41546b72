package com.android.base.helper.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.android.base.application.BaseApp;
import com.android.base.helper.ThreadHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an APK into DownloadDirs and opens the installer for it. The file is shared through
 * the app's FileProvider, authority "<package>.AppFileProvider".
 */
public class ApkDownloader {

    private static final ApkDownloader INSTANCE = new ApkDownloader();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ApkDownloader getInstance() {
        return INSTANCE;
    }

    public void download(String url) {
        download(url, String.valueOf(Math.abs(url.hashCode())), null);
    }

    /** version names the file: <version>.apk. */
    public void download(final String url, final String version, final Downloader.Listener listener) {
        ThreadHelper.getInstance().execute(() -> {
            File file = new File(DownloadDirs.getDir(), version + ".apk");
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    fail(listener, "HTTP " + response.code());
                    return;
                }
                final long length = body.contentLength();
                main.post(() -> { if (listener != null) listener.onStart(length); });
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        final long progress = done;
                        main.post(() -> { if (listener != null) listener.onProgress(progress, length); });
                    }
                }
            } catch (Exception e) {
                file.delete();
                fail(listener, String.valueOf(e.getMessage()));
                return;
            }
            main.post(() -> {
                if (listener != null) listener.onComplete(file);
                install(BaseApp.instance(), file);
            });
        });
    }

    private void fail(Downloader.Listener listener, String reason) {
        main.post(() -> { if (listener != null) listener.onError(reason); });
    }

    private static void install(Context context, File apk) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".AppFileProvider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
