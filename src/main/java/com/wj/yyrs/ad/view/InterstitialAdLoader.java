/*
 * Requests a full-screen ad sized from the screen width and shows it over the activity as soon as
 * it loads. On success, load reports the ad and stores it. It then attaches an event listener
 * whose only active handler is the close one, renders with renderScreen, and finally sets a
 * dislike handler. Callers learn of load success, failure and closing through three optional
 * callbacks. These are read inside the async handlers, so they must be set before the SDK
 * responds.
 */
package com.wj.yyrs.ad.view;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.base.helper.ViewUtils;
import com.android.base.util.Callback;
import com.meltezo.adsdkgroup.callback.AdEventListener2;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.callback.DislikeListener;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.loader.SdkAdLoader;
import com.meltezo.adsdkgroup.model.CAdData;
import com.wj.yyrs.session.AnalyticsSwitch;

import java.lang.ref.WeakReference;

public class InterstitialAdLoader {

    private Activity activity;
    private String adPage;
    private int position;
    private int posId;
    private int slotWidth;
    private int slotHeight;

    private Callback<CAdData> successCallback;
    private Callback<String> failCallback;
    private Callback<Boolean> closeCallback;
    private DislikeListener dislikeListener;
    private CAdData ad;

    //创建广告
    public static InterstitialAdLoader create(@NonNull Activity activity, String adPage, int position, int posId, int slotWidth, int slotHeight) {
        InterstitialAdLoader loader = new InterstitialAdLoader();
        loader.activity = new WeakReference<>(activity).get();
        loader.adPage = adPage;
        loader.position = position;
        loader.posId = posId;
        loader.slotWidth = slotWidth;
        loader.slotHeight = slotHeight;
        return loader;
    }

    //加载广告
    public InterstitialAdLoader load() {
        // With ads disabled, no request is made and no callback fires, including the close
        // callback.
        if (AnalyticsSwitch.isAdDisabled()) {
            return this;
        }
        //加载广告
        int screenWidth = ViewUtils.px2dp(ViewUtils.getScreenWidth()) - 60;
        // Width is the screen width in dp minus 60, and height is 1.5 times that. For example, if
        // px2dp gives 360, the request asks for 300 by 450. The integer division truncates, so a
        // width of 301 gives a height of 451.
        BaseAdRequestConfig adRequestConfig = new BaseAdRequestConfig.Builder()
                .setRequestPosId(posId) //填写sdk广告位Id
                .setGoldPostion(false) //不请求金币广告
                .setAdPage(adPage) //填写广告业务场景的页面名称
                .setAdWidth(screenWidth)  //设置自定义的广告展示宽
                .setAdHeight(screenWidth * 3 / 2)  //设置自定义的广告展示高
                .setPosition(position) //设置广告位的位置
                .build();
        SdkAdLoader.loadAd(activity, adRequestConfig, new AdLoadCallback<CAdData>() {
            @Override
            public void onAdLoad(CAdData adData) {
                // A null ad ends here without any callback, so the caller hears of neither success
                // nor failure.
                if (adData == null) {
                    return;
                }
                // Success is reported before the event listener is attached and before rendering.
                if (successCallback != null) {
                    successCallback.back(adData);
                }
                ad = adData;
                adData.setAdEventListener(new AdEventListener2() {

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdClick(View view) {

                    }

                    @Override
                    public void onAdClose() {
                        // Closing is the only ad event passed on, and the value sent is always
                        // true.
                        if (closeCallback != null) {
                            closeCallback.back(true);
                        }
                    }

                    @Override
                    public void onRenderFail() {

                    }

                    @Override
                    public void timeOver() {

                    }

                    @Override
                    public void onAdSkip() {

                    }

                    @Override
                    public void onADStatusChanged() {

                    }
                });
                // The ad is rendered right away on load, with no separate show step. The event
                // listener is attached before this call.
                adData.renderScreen(activity);
                // The dislike handler is set after rendering and only forwards to an optional
                // listener.
                adData.setDislikeListener(new DislikeListener() {
                    @Override
                    public void onSelected(int i, String s) {
                        if (dislikeListener != null) {
                            dislikeListener.onSelected(i, s);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onAdFail(String msg) {
                // Failure only informs the fail callback; this loader has no view to hide.
                if (failCallback != null) {
                    failCallback.back(msg);
                }
            }
        });
        // Returns at once; load results and the close event come later through the callbacks.
        return this;
    }

    //广告加载成功回调
    public InterstitialAdLoader setSuccessCallback(Callback<CAdData> successCallback) {
        this.successCallback = successCallback;
        return this;
    }

    //广告关闭回调
    public InterstitialAdLoader setCloseCallback(Callback<Boolean> closeCallback) {
        this.closeCallback = closeCallback;
        return this;
    }

    //广告加载失败回调
    public InterstitialAdLoader setFailCallback(Callback<String> failCallback) {
        this.failCallback = failCallback;
        return this;
    }

}
