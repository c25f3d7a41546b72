package com.wj.yyrs.ad.view;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.base.util.Callback;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.callback.SplashAdListener;
import com.meltezo.adsdkgroup.loader.SdkAdLoader;
import com.meltezo.adsdkgroup.model.splash.CAdSplashData;
import com.wj.yyrs.callback2.AdStateCallback;
import com.wj.yyrs.session.AnalyticsSwitch;

import java.lang.ref.WeakReference;

/**
 * This is the only loader that keeps its activity weakly, checking it before loading and again
 * before rendering.
 */
public class SplashAdLoader {

    private WeakReference<Activity> activityRef;
    private String adId;
    private ViewGroup container;
    private int adType;
    private int timeoutMs;
    private AdStateCallback adListener;

    private Callback<CAdSplashData> successCallback;
    private Callback<String> failCallback;
    private CAdSplashData splashAd;

    //创建广告
    public static SplashAdLoader create(@NonNull Activity activity, String adId, int timeoutMs, ViewGroup container, int adType, AdStateCallback adListener) {
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        SplashAdLoader loader = new SplashAdLoader();
        loader.activityRef = activityRef;
        loader.adId = adId;
        loader.timeoutMs = timeoutMs;
        loader.container = container;
        loader.adType = adType;
        loader.adListener = adListener;
        return loader;
    }

    //加载广告
    public SplashAdLoader load() {
        if (AnalyticsSwitch.isAdDisabled()) {
            // With ads disabled, onClosed fires at once so the splash flow can continue without an
            // ad.
            if (adListener != null) {
                adListener.onClosed();
            }
            return this;
        }
        // If the activity has already been collected, nothing happens and no callback fires, so
        // the caller gets no onClosed.
        if (activityRef.get() == null) return this;
        SdkAdLoader.loadSplash(activityRef.get(), adType, false, adId, timeoutMs, new AdLoadCallback<CAdSplashData>() {
            @Override
            public void onAdLoad(CAdSplashData adData) {
                splashAd = adData;
                if (successCallback != null) {
                    successCallback.back(adData);
                }
                // Skip, error and time-over all end as onClosed, so the caller sees one end signal
                // whichever way the ad finishes.
                adData.setSplashAdListener(new SplashAdListener() {
                    @Override
                    public void onAdClick() {
                        if (adListener != null) {
                            adListener.onShown();
                        }
                    }

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdSkip() {
                        if (adListener != null) {
                            adListener.onClosed();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (adListener != null) {
                            adListener.onClosed();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (adListener != null) {
                            adListener.onClosed();
                        }
                    }
                });
                // The activity may have gone while loading. In that case the ad is kept but never
                // rendered, and onClosed may never fire.
                if (activityRef.get() != null) {
                    adData.renderSplash(activityRef.get(), container);
                }
            }

            @Override
            public void onAdFail(String msg) {
                if (failCallback != null) {
                    failCallback.back(msg);
                }
            }
        });
        return this;
    }

    //广告加载成功回调
    public SplashAdLoader setSuccessCallback(Callback<CAdSplashData> successCallback) {
        this.successCallback = successCallback;
        return this;
    }

    //广告加载失败回调
    public SplashAdLoader setFailCallback(Callback<String> failCallback) {
        this.failCallback = failCallback;
        return this;
    }
}
