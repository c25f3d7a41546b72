package com.meltezo.adsdkgroup.model.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.meltezo.adsdkgroup.callback.SplashAdListener;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.hit.SdkHit;

/**
 * A loaded splash ad: renderSplash shows it in the app's container.
 */
public abstract class CAdSplashData {

    protected BaseAdRequestConfig config;
    protected SplashAdListener splashAdListener;

    public abstract int getAdType();

    public abstract void renderSplash(Activity activity, ViewGroup container);

    public void setSplashAdListener(SplashAdListener splashAdListener) {
        this.splashAdListener = splashAdListener;
    }

    public BaseAdRequestConfig getConfig() {
        return config;
    }

    protected void hit(String action, boolean dlEvent) {
        if (config == null) return;
        SdkHit.hit(action, config.getRequestPosid(), config.getAdid(), config.getAdPage(), config.getHitAdPostion(),
                dlEvent, config.isDefaultAd(), config.isGoldPosition(), getAdType());
    }
}
