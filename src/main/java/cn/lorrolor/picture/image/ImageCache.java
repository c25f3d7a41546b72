package cn.lorrolor.picture.image;

import android.content.Context;

import java.io.File;

/**
 * Disk cache of downloaded pictures: one file per url in the app's cache folder.
 */
public class ImageCache {

    private final File cacheDir;

    public ImageCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "nt_images");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public File getFile(String url) {
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }
}
