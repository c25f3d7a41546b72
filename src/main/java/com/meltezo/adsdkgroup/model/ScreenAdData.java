package com.meltezo.adsdkgroup.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base of the network ads that draw themselves (banners, interstitials, draw templates): they have
 * no title, image or views of the app's to register.
 */
public abstract class ScreenAdData<T> extends CAdBase<T> {

    @Override
    public int getAdIcon() {
        return 0;
    }

    @Override
    public int getMaterialType() {
        return 10003;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public List<String> getImageUrls() {
        return null;
    }

    @Override
    public InteractionType getInteractionType() {
        return InteractionType.UNKNOWN;
    }

    @Override
    public void registerClickView(Activity activity, ViewGroup viewGroup, List<View> clickViews, List<View> creativeViews) {
    }

    protected void onShow() {
        hit("exposure", false);
        if (eventListener != null) eventListener.onAdShow();
    }

    protected void onClick(View view) {
        isClick = true;
        hit("click", false);
        if (eventListener != null) eventListener.onAdClick(view);
    }

    protected void onClose() {
        setClosed();
        hit("close", false);
        if (eventListener != null) eventListener.onAdClose();
    }
}
