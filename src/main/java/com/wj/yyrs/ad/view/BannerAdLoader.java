/*
 * Loads one banner ad for a placement through the shared SDK loader. create copies the placement
 * values into a new instance, and the set methods attach optional success and fail callbacks. load
 * then builds the request and hands the result to those callbacks. The callbacks are read inside
 * the async handler, so setting them after load still works if done before the SDK answers. The
 * loaded ad is kept so that destroy can release it.
 */
package com.wj.yyrs.ad.view;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.base.helper.LogUtil;
import com.android.base.helper.ViewUtils;
import com.android.base.util.Callback;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.loader.SdkAdLoader;
import com.meltezo.adsdkgroup.model.CAdData;
import com.wj.yyrs.session.AnalyticsSwitch;

import java.lang.ref.WeakReference;

//横幅广告加载器
public class BannerAdLoader {

    private Activity activity;
    private String adPage;
    private int position;
    private ViewGroup parentView;
    private int adWidth;
    private int adHeight;
    private int posId;

    private Callback<CAdData> successCallback;
    private Callback<String> failCallback;
    private CAdData ad;

    //创建广告容器
    public static BannerAdLoader create(@NonNull Activity activity, String adPage, int position, ViewGroup parentView, int posId, int adWidth, int adHeight) {
        BannerAdLoader banner = new BannerAdLoader();
        banner.activity = new WeakReference<>(activity).get();
        banner.adPage = adPage;
        banner.position = position;
        banner.parentView = parentView;
        banner.posId = posId;
        banner.adWidth = adWidth;
        banner.adHeight = adHeight;
        return banner;
    }

    //加载广告
    public BannerAdLoader load(boolean view) {
        // With ads off, no request is made and neither callback fires, so a caller waiting on one
        // gets nothing.
        if (AnalyticsSwitch.isAdDisabled()) {
            return this;
        }
        // A null activity also returns without a request or any callback.
        if (activity != null) {

            //配置广告SDK
            BaseAdRequestConfig adRequestConfig = new BaseAdRequestConfig.Builder()
                    .setRequestPosId(posId) //填写sdk广告位Id
                    .setGoldPostion(false) //不请求金币广告
                    .setAdPage(adPage) //填写广告业务场景的页面名称
                    .setAdWidth(adWidth)  //设置自定义的广告展示宽
                    .setAdHeight(adHeight)  //设置自定义的广告展示高
                    .setPosition(position) //设置广告位的位置
                    .setParentView(parentView) //填写父容器的视图
                    .build();

            //加载广告
            SdkAdLoader.loadAd(activity, adRequestConfig, new AdLoadCallback<CAdData>() {
                @Override
                public void onAdLoad(CAdData adData) {
                    // The success callback runs before the ad is stored, so calling destroy from
                    // inside it finds no ad yet.
                    if (successCallback != null) {
                        successCallback.back(adData);
                    }
                    LogUtil.debug("");
                    ad = adData;
                }

                @Override
                public void onAdFail(String msg) {
                    //处理父容器的显隐操作
                    ViewUtils.hide(parentView);
                    // On failure, parentView is hidden first and then the fail callback receives
                    // the SDK's message.
                    if (failCallback != null) {
                        failCallback.back(msg);
                    }
                }
            });
        }
        // Returns at once; results arrive later through the callbacks.
        return this;
    }

    //设置广告加载成功的事件监听器
    public BannerAdLoader setSuccessCallback(Callback<CAdData> successCallback) {
        this.successCallback = successCallback;
        return this;
    }

    //设置广告加载失败的事件监听器
    public BannerAdLoader setFailCallback(Callback<String> failCallback) {
        this.failCallback = failCallback;
        return this;
    }

    //销毁广告
    public void destroy() {
        // Does nothing before a load has succeeded, or when the ad has no entity.
        if (ad != null && ad.getAdEntity() != null) {
            ad.destroy();
        }
    }

}
