package com.meltezo.adsdkgroup.model;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.adsdkgroup.callback.AdEventListener2;
import com.meltezo.adsdkgroup.callback.DislikeListener;
import com.meltezo.adsdkgroup.callback.DownLoadListener;
import com.meltezo.adsdkgroup.callback.TemplateAdListener;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.hit.SdkHit;
import com.meltezo.adsdkgroup.utils.CollectionUtils;

import java.util.List;

/**
 * A loaded feed, template, banner or interstitial ad of any source. renderType: 1 native (the app
 * binds title/image and calls registerClickView), 3 template (renderTemplate), 4 screen
 * (renderScreen).
 */
public abstract class CAdData {

    public enum InteractionType {DEEP_LINK, DOWNLOAD, HTML, UNKNOWN}

    protected BaseAdRequestConfig config;
    protected AdEventListener2 eventListener;
    protected DownLoadListener downLoadListener;
    protected DislikeListener dislikeListener;
    protected TemplateAdListener templateEventListener;
    protected boolean isClick;
    private boolean cache;
    private boolean closed;
    private boolean exposed;
    private final long createTime = System.currentTimeMillis();

    public abstract int getRenderType();

    public abstract int getAdIcon();

    public abstract int getMaterialType();

    public abstract int getAdType();

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract String getSource();

    public abstract List<String> getImageUrls();

    public abstract InteractionType getInteractionType();

    public abstract void registerClickView(Activity activity, ViewGroup viewGroup, List<View> clickViews, List<View> creativeViews);

    public String getImageUrl() {
        List<String> urls = getImageUrls();
        return CollectionUtils.isNotEmpty(urls) ? urls.get(0) : "";
    }

    public Object getAdEntity() {
        return null;
    }

    public boolean isDownloadApp() {
        return getInteractionType() == InteractionType.DOWNLOAD;
    }

    /** Records a click that the app handles itself (for example on a download info view). */
    public void handleClick(Activity activity, View view, Point[] points) {
        isClick = true;
    }

    /** Marks the ad as seen; subclasses fire their exposure trackers. */
    public void recordImpression(View view) {
        exposed = true;
    }

    public void setAdEventListener(AdEventListener2 eventListener) {
        this.eventListener = eventListener;
    }

    public void setDownLoadListener(DownLoadListener downLoadListener) {
        this.downLoadListener = downLoadListener;
    }

    public void setDislikeListener(DislikeListener dislikeListener) {
        this.dislikeListener = dislikeListener;
    }

    /** Template ads draw themselves into the container. */
    public void renderTemplate(ViewGroup container) {
    }

    /** Screen ads (interstitials) show themselves over the activity. */
    public void renderScreen(Activity activity) {
    }

    public void resume() {
    }

    public void destroy() {
        eventListener = null;
        downLoadListener = null;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed() {
        closed = true;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public BaseAdRequestConfig getConfig() {
        return config;
    }

    public long getCreateTime() {
        return createTime;
    }

    protected void hit(String action, boolean dlEvent) {
        if (config == null) return;
        SdkHit.hit(action, config.getRequestPosid(), config.getAdid(), config.getAdPage(), config.getHitAdPostion(),
                dlEvent, config.isDefaultAd(), config.isGoldPosition(), getAdType());
    }

    protected void hit(String action) {
        hit(action, false);
    }
}
