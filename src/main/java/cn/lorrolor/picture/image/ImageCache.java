package cn.lorrolor.picture.image;

import android.content.Context;

import com.lorrolor.nttools.MD5Util;

import java.io.File;

/** Where NImageShow keeps downloaded images: one file per URL in the app's cache folder. */
public class ImageCache {

    private final File dir;

    public ImageCache(Context context) {
        dir = new File(context.getCacheDir(), "lorrolor_images");
        dir.mkdirs();
    }

    public File getFile(String url) {
        return new File(dir, MD5Util.encode(url));
    }
}
