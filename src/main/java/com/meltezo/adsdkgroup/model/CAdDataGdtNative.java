package com.meltezo.adsdkgroup.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.Collections;
import java.util.List;

/**
 * A GDT native (self-rendered) ad (1011): the app binds title and image, then registers its views.
 */
public class CAdDataGdtNative extends CAdBase<NativeUnifiedADData> {

    public CAdDataGdtNative(NativeUnifiedADData ad, BaseAdRequestConfig config) {
        super(ad);
        this.config = config;
    }

    @Override
    public void registerClickView(Activity activity, ViewGroup viewGroup, List<View> clickViews, List<View> creativeViews) {
        adEntity.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                hit("exposure", isDownloadApp());
                if (eventListener != null) eventListener.onAdShow();
            }

            @Override
            public void onADClicked() {
                isClick = true;
                hit("click", isDownloadApp());
                if (eventListener != null) eventListener.onAdClick(viewGroup);
            }
        });
        adEntity.bindAdToView(viewGroup, clickViews);
    }

    @Override
    public void destroy() {
        super.destroy();
        adEntity.destroy();
    }

    @Override
    public int getRenderType() {
        return 1;
    }

    @Override
    public int getAdIcon() {
        return 0;
    }

    @Override
    public int getMaterialType() {
        return 101;
    }

    @Override
    public int getAdType() {
        return 1011;
    }

    @Override
    public String getTitle() {
        return adEntity.getTitle();
    }

    @Override
    public String getDesc() {
        return adEntity.getDesc();
    }

    @Override
    public String getSource() {
        return "gdt";
    }

    @Override
    public List<String> getImageUrls() {
        return Collections.singletonList(adEntity.getImgUrl());
    }

    @Override
    public InteractionType getInteractionType() {
        return adEntity.isAppAd() ? InteractionType.DOWNLOAD : InteractionType.HTML;
    }
}
