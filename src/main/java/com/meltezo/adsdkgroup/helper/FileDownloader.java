/*
 * Downloads a URL through a Retrofit service and streams the body into a file while reporting
 * progress to a listener. Network and file work run on the RxSchedulers scheduler. Each result is
 * posted as a Message to DownloadHandler, which calls the listener on the Looper thread that
 * called download. Message code 0 means ready and carries the size, 2 means progress, 1 means
 * success and carries the file, and 3 means failure and carries the error text.
 */
package com.meltezo.adsdkgroup.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.meltezo.adsdkgroup.service.FileDownloadApi;
import com.meltezo.adsdkgroup.utils.RxSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

public class FileDownloader {
    /**
     * onReady and any onLoading calls come before the final onSuccess or onFailure. If the request
     * itself fails, only onFailure is called.
     */
    public interface DownloadListener2 {
        void onReady(long size);
        void onSuccess(File file);
        void onLoading(long current, long fileSize);
        void onFailure(String errorMessage);
    }
    /**
     * The field is static, so the one-second progress throttle is shared by every downloader
     * instance.
     */
    private static long lastProgressTime;

    private Handler handler;
    private DownloadListener2 listener;

    public DownloadListener2 getListener() {
        return listener;
    }

    public void download(String url, final String downloadDir, final String fileName, DownloadListener2 downloadListener) {
        // The listener must be set before the handler is built, because DownloadHandler copies it
        // in its constructor.
        this.listener = downloadListener;
        // The no-argument Handler constructor binds to the calling thread's Looper, so download
        // must be called on a thread that has one, such as the main thread.
        this.handler = new DownloadHandler(this);

        RetrofitClient.getInstance().create(FileDownloadApi.class)
                .downloadFile(url)
                .subscribeOn(RxSchedulers.scheduler())
                .observeOn(RxSchedulers.scheduler())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // The whole response body arrives here once and is written to disk on the
                        // scheduler thread.
                        handleBody(responseBody);
                    }

                    private void handleBody(ResponseBody body) {
                        writeResponseToFile(body, downloadDir, fileName);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Request failures, such as network errors, become code 3 with the
                        // throwable's text.
                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.obj = throwable.toString();
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 写文件
     */
    private void writeResponseToFile(ResponseBody responseBody, String downloadDir, String fileName) {
        OutputStream os = null;
        InputStream is = null;
        try {
            // contentLength is -1 when the length is unknown. onReady then receives -1, and no
            // progress messages are sent, because the loop reports only when fileSize > 0.
            long fileSize = responseBody.contentLength();
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = fileSize;
            handler.sendMessage(msg);

            is = responseBody.byteStream();

            File fileDir = new File(downloadDir);
            // If the directory still does not exist after this step, opening the stream throws and
            // the catch below reports code 3.
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File file = new File(downloadDir, fileName);
            // Any existing file with this name is deleted first, so the download starts from an
            // empty file.
            if (file.exists()) {
                file.delete();
            }

            os = new FileOutputStream(file);

            int currentLength = 0;
            // The copy runs in 2048-byte chunks, and currentLength counts the bytes written so
            // far.
            byte[] buff = new byte[2048];
            int length;
            Bundle data = new Bundle();
            while ((length = is.read(buff)) != -1) {
                currentLength += length;
                os.write(buff, 0, length);

                if (fileSize > 0) {
                    // 进度最多每秒通知一次，下载完成时总会通知
                    if (currentLength < fileSize && System.currentTimeMillis() - lastProgressTime < 1000) {
                        continue;
                    }
                    // Example with fileSize 10000: a chunk that arrives 300 ms after the last
                    // report is skipped, a chunk that arrives 1200 ms after it is reported, and
                    // the chunk that brings currentLength to 10000 is always reported.
                    lastProgressTime = System.currentTimeMillis();
                    Message msg1 = Message.obtain();
                    msg1.what = 2;
                    data.putLong("current_length", currentLength);
                    data.putLong("total_length", fileSize);
                    msg1.setData(data);
                    handler.sendMessage(msg1);
                }
            }

            // The stream is flushed before success is announced, so the listener sees the whole
            // file.
            os.flush();

            Message msg2 = Message.obtain();
            msg2.what = 1;
            // The success message carries the File in the same Bundle that the progress messages
            // used.
            data.putSerializable("file_key", file);
            msg2.setData(data);
            handler.sendMessage(msg2);
        } catch (Exception ex) {
            // Any failure while reading or writing becomes code 3 with the exception's text. A
            // partly written file stays on disk.
            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = ex.toString();
            handler.sendMessage(msg);
        } finally {
            // Both streams are closed whether the copy succeeded or not, and errors from closing
            // are ignored.
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Because this is a static nested class, it keeps only the listener and no reference to the
     * downloader.
     */
    private static class DownloadHandler extends Handler {
        private DownloadListener2 listener;

        DownloadHandler(FileDownloader downloader) {
            this.listener = downloader.getListener();
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // With no listener, every message is dropped.
            if (listener == null) {
                return;
            }
            Bundle data = msg.getData();
            switch (msg.what) {
                case 0:
                    // Code 0 carries the size in obj, boxed as a Long.
                    long fileSize = (long) msg.obj;
                    listener.onReady(fileSize);
                    break;
                case 1:
                    listener.onSuccess((File) data.getSerializable("file_key"));
                    break;
                case 2:
                    listener.onLoading(data.getLong("current_length"), data.getLong("total_length"));
                    break;
                case 3:
                    listener.onFailure((String) msg.obj);
                    break;
            }
        }
    }
}
