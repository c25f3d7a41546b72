/*
 * Binds one news item to a list row and opens its detail page when the row is tapped. initViews
 * looks up the title, time, source and first image views, and bind fills them from the item at the
 * given position and stores that item in newsItem. Subclasses call super.bind first, so they can
 * read newsItem for their extra images. The owning fragment is kept only to navigate on click.
 */
package com.wj.yyrs.news;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.view.RecyclerView;
import com.bumptech.glide.Glide;
import com.wj.yyrs.R;
import com.wj.yyrs.model.VmNews;

import java.util.List;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseFragment fragment;

    public VmNews.NewsKH newsItem;
    public TextView titleView;
    public TextView sourceView;
    public TextView timeView;
    public ImageView imageView;

    public BaseViewHolder(BaseFragment fragment, ViewGroup parent, int res) {
        super(parent, res);
        this.fragment = fragment;
    }

    @Override
    public void initViews() {
        titleView = (TextView) findView(R.id.news_title);
        timeView = (TextView) findView(R.id.news_time);
        imageView = (ImageView) findView(R.id.news_image1);
        sourceView = (TextView) findView(R.id.news_source);
    }

    @Override
    public void bind(int position) {
        // newsItem is kept so that subclasses can read imgUrls from it right after super.bind
        // returns.
        newsItem = (VmNews.NewsKH) getItem(position);
        titleView.setText(newsItem.title());
        timeView.setText(newsItem.pubTime());
        // Loads the first image url, or a null model (clearing any previous image) when there is none.
        List<String> imgUrls = newsItem.imgUrls();
        String firstImage = imgUrls == null || imgUrls.isEmpty() ? null : imgUrls.get(0);
        Glide.with(imageView.getContext()).load(firstImage).into(imageView);
        sourceView.setText(newsItem.uperName);
    }

    @Override
    public void onItemClick(int position, int view) {
        super.onItemClick(position, view);
        VmNews.NewsKH news = (VmNews.NewsKH) getItem(position);
        // The item is looked up again by position rather than taken from newsItem, and its url
        // goes to a new NewsDetail that is pushed through the owning fragment.
        fragment.navigateTo(NewsDetail.newInstance(news.url()));
    }
}
