package com.android.base.helper.download;

import java.io.File;

public interface Downloader {

    /** Hears one download, on the main thread. */
    interface Listener {
        void onStart(long length);

        void onProgress(long len, long contentLength);

        void onComplete(File file);

        void onError(String reason);
    }
}
