/*
 * Binds a multi-image row: after super.bind stores newsItem, the second and third image views are
 * looked up on each bind and given the urls at index 1 and 2 when present.
 */
package com.wj.yyrs.news;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.base.controller.BaseFragment;
import com.bumptech.glide.Glide;
import com.wj.yyrs.R;

import java.util.List;

/**
 * Multi-image row; it binds the same way as the gallery holder.
 */
public class ImageMultiViewHolder extends BaseViewHolder {

    public ImageView secondImage;
    public ImageView thirdImage;

    public ImageMultiViewHolder(BaseFragment fragment, ViewGroup parent, int res) {
        super(fragment, parent, res);
    }

    @Override
    public void bind(int position) {
        super.bind(position);
        secondImage = (ImageView) findView(R.id.news_image2);
        thirdImage = (ImageView) findView(R.id.news_image3);
        List<String> imgUrls = newsItem.imgUrls();
        // With a single url the size is 1, so both extra views load null and only the base
        // holder's first image shows.
        Glide.with(secondImage.getContext()).load(imgUrls.size() > 1 ? imgUrls.get(1) : null).into(secondImage);
        Glide.with(thirdImage.getContext()).load(imgUrls.size() > 2 ? imgUrls.get(2) : null).into(thirdImage);
    }
}
