package com.wj.yyrs.session;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

/** The app's image loading over Glide: avatars (optionally round) with placeholder and error images. */
public class ImageLoader {

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    public static void load(Context context, String url, ImageView view, boolean circle) {
        load(context, url, view, circle, 0, 0);
    }

    public static void load(Context context, String url, ImageView view, boolean circle, int placeholder, int error) {
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) options = options.placeholder(placeholder);
        if (error != 0) options = options.error(error);
        if (circle) options = options.circleCrop();
        Glide.with(context).load(url).apply(options).into(view);
    }

    public static void loadBitmap(Activity activity, String url, SimpleTarget<Bitmap> target) {
        Glide.with(activity).asBitmap().load(url).into(target);
    }
}
