package com.wj.yyrs.news;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.base.controller.BaseFragment;
import com.bumptech.glide.Glide;
import com.wj.yyrs.R;

/**
 * Three-image row; needs at least three image urls, or get(2) throws.
 */
public class ImageGalleryViewHolder extends BaseViewHolder {
    public ImageView secondImage;
    public ImageView thirdImage;

    public ImageGalleryViewHolder(BaseFragment fragment, ViewGroup parent, int res) {
        super(fragment, parent, res);
    }

    @Override
    public void bind(int position) {
        super.bind(position);
        // The views are looked up again on every bind, not once in initView.
        secondImage = (ImageView) findView(R.id.news_image2);
        thirdImage = (ImageView) findView(R.id.news_image3);
        Glide.with(secondImage.getContext()).load((String) newsItem.imgUrls().get(1)).into(secondImage);
        Glide.with(thirdImage.getContext()).load((String) newsItem.imgUrls().get(2)).into(thirdImage);
    }
}
