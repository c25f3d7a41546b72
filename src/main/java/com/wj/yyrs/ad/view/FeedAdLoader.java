/*
 * Loads a feed ad for a placement and, when asked, renders it into the parent view itself. load
 * sends the request through the shared SDK loader. On success it reports the ad, stores it,
 * attaches a dislike handler that hides parentView, and asks AdSdkManager.getHandler for a
 * renderer that matches the ad's render type. Callers that pass false get the ad only through the
 * success callback and must render it themselves. resume and destroy act on the last stored ad.
 */
package com.wj.yyrs.ad.view;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.base.helper.ViewUtils;
import com.android.base.util.Callback;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.callback.DislikeListener;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.loader.SdkAdLoader;
import com.meltezo.adsdkgroup.model.CAdData;
import com.wj.yyrs.ad.AdSdkManager;
import com.wj.yyrs.view.AdRenderer;
import com.wj.yyrs.session.AnalyticsSwitch;

import java.lang.ref.WeakReference;

//feed广告加载器
public class FeedAdLoader {

    private Activity activity;
    private String adPage;
    private int position;
    private ViewGroup parentView;
    private int adWidth;
    private int adHeight;
    private int posId;

    private Callback<CAdData> successCallback;
    private Callback<String> failCallback;
    /**
     * Read only inside the dislike handler, where a null value is skipped.
     */
    private DislikeListener dislikeListener;
    /**
     * Holds the latest ad from the SDK, and is set even when that ad is null or of type 1017;
     * resume and destroy use it.
     */
    private CAdData ad;

    //创建广告加载器
    public static FeedAdLoader create(@NonNull Activity activity, String adPage, int position, ViewGroup parentView, int posId, int adWidth, int adHeight) {
        FeedAdLoader feed = new FeedAdLoader();
        feed.activity = new WeakReference<>(activity).get();
        feed.adPage = adPage;
        feed.position = position;
        feed.parentView = parentView;
        feed.posId = posId;
        feed.adWidth = adWidth;
        feed.adHeight = adHeight;
        return feed;
    }

    //加载广告
    public FeedAdLoader load(boolean isBind) {
        // With ads off, no request is made and no callback fires.
        if (AnalyticsSwitch.isAdDisabled()) {
            return this;
        }
        //加载广告
        if (activity != null) {
            BaseAdRequestConfig adRequestConfig = new BaseAdRequestConfig.Builder()
                    .setRequestPosId(posId) //填写sdk广告位Id
                    .setGoldPostion(false) //不请求金币广告
                    .setAdPage(adPage) //填写广告业务场景的页面名称
                    .setAdWidth(adWidth)  //设置自定义的广告展示宽
                    .setAdHeight(adHeight)  //设置自定义的广告展示高
                    .setPosition(position) //设置广告位的位置
                    .setParentView(parentView) //填写父容器的视图
                    .build();
            SdkAdLoader.loadAd(activity, adRequestConfig, new AdLoadCallback<CAdData>() {
                @Override
                public void onAdLoad(CAdData adData) {
                    // The callback only receives a non-null ad; a null ad is stored and then
                    // skipped below.
                    if (successCallback != null && adData != null) {
                        successCallback.back(adData);
                    }
                    ad = adData;
                    // An ad of type 1017 stops here after being reported and stored, so it gets no
                    // dislike handler and is not rendered by this loader.
                    if (adData == null || adData.getAdType() == 1017) {
                        return;
                    }
                    // With isBind false the caller handles rendering, and no dislike handler is
                    // attached either.
                    if (!isBind) return;
                    // Choosing a dislike reason hides parentView before the optional listener is
                    // told; cancelling does nothing.
                    adData.setDislikeListener(new DislikeListener() {
                        @Override
                        public void onSelected(int i, String str) {
                            //dislike事件：此处处理父容器的显隐操作
                            ViewUtils.hide(parentView);
                            if (dislikeListener != null) {
                                dislikeListener.onSelected(i, str);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    //根据渲染类型获取渲染器并渲染广告
                    AdRenderer renderer = AdSdkManager.getHandler(adData.getRenderType()); //根据adData获取到对应的渲染器
                    // Render type 3 gets the template renderer, while 1, 2 and any other value get
                    // the native one. It draws into the same parentView that was passed in the
                    // request.
                    renderer.render(adData, activity, parentView); //使用渲染器渲染广告
                }

                @Override
                public void onAdFail(String msg) {
                    //处理父容器的显隐操作
                    ViewUtils.hide(parentView);
                    // Failure hides parentView and then passes the SDK message on.
                    if (failCallback != null) {
                        failCallback.back(msg);
                    }
                }
            });
        }
        // Returns before any result arrives, so callbacks set after this still work if they are
        // set before the SDK answers.
        return this;
    }

    //设置广告加载成功的事件监听器
    public FeedAdLoader setSuccessCallback(Callback<CAdData> successCallback) {
        this.successCallback = successCallback;
        return this;
    }

    //设置广告加载失败的事件监听器
    public FeedAdLoader setFailCallback(Callback<String> failCallback) {
        this.failCallback = failCallback;
        return this;
    }

    //重新播放广告
    public void resume() {
        // Does nothing until a load has stored an ad that has an entity.
        if (ad != null && ad.getAdEntity() != null) {
            ad.resume();
        }
    }

    //销毁广告
    public void destroy() {
        // Like resume, this only acts on a stored ad that has an entity.
        if (ad != null && ad.getAdEntity() != null) {
            ad.destroy();
        }
    }

}
