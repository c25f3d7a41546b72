/*
 * Single-image row that binds exactly as the base holder does: title, time, source and the first
 * image.
 */
package com.wj.yyrs.news;

import android.view.ViewGroup;

import com.android.base.controller.BaseFragment;

public class ImageViewHolder extends BaseViewHolder {
    public ImageViewHolder(BaseFragment fragment, ViewGroup parent, int res) {
        super(fragment, parent, res);
    }

    @Override
    public void bind(int position) {
        super.bind(position);
    }
}
