package com.android.base.helper.download;

import android.os.Environment;

import com.android.base.application.BaseApp;

import java.io.File;

public class DownloadDirs {

    /** The app's download folder (external files "Download", else internal files), created if missing. */
    public static String getDir() {
        File dir = BaseApp.instance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = new File(BaseApp.instance().getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
