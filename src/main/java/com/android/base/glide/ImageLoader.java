package com.android.base.glide;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import android.graphics.drawable.Drawable;

/** Loads an image url into an ImageView: with(ctx).load(url).size(px).placeholder(res).into(view). */
public class ImageLoader {

    private final RequestManager manager;
    private String url;
    private int size;
    private int placeholder;

    private ImageLoader(RequestManager manager) {
        this.manager = manager;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(Glide.with(context));
    }

    public static ImageLoader with(Fragment fragment) {
        return new ImageLoader(Glide.with(fragment));
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    /** Width and height in px. */
    public ImageLoader size(int size) {
        this.size = size;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        this.placeholder = resId;
        return this;
    }

    public void into(ImageView view) {
        RequestBuilder<Drawable> request = manager.load(url);
        if (size > 0) request = request.override(size, size);
        if (placeholder != 0) request = request.placeholder(placeholder).error(placeholder);
        request.into(view);
    }
}
