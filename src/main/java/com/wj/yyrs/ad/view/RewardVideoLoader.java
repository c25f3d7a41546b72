/*
 * Loads a rewarded video through the ad SDK and shows it, with a cooldown between rewarded views.
 * A caller builds an instance with create, attaches error and close callbacks, then calls load or
 * loadWithMessage. Each of those checks the SDK switches and the cooldown before requestVideo asks
 * the SDK for a video. The SDK callback shows a render-type-1 video and tracks whether a reward
 * hook fired. On close after a reward, it reports eCPM and restarts the cooldown.
 */
package com.wj.yyrs.ad.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.base.callback.SimpleCallback;
import com.android.base.helper.LogUtil;
import com.android.base.helper.ToastUtil;
import com.android.base.util.Callback;
import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.listener.RewardVideoListener;
import com.meltezo.adsdkgroup.loader.SdkAdLoader;
import com.meltezo.adsdkgroup.model.AdEntity;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;
import com.wj.yyrs.session.AnalyticsSwitch;
import com.wj.yyrs.callback2.EcpmCallback;
import com.wj.yyrs.remote.api.AppApi;
import com.wj.yyrs.remote.model.VmConf;
import com.wj.yyrs.remote.request.RemoteResponseCallback;

import java.lang.ref.WeakReference;

/**
 * 激励视频,加载,展示
 */

public class RewardVideoLoader {

    /**
     * Together with adPage, copied unchanged into the request config built in requestVideo.
     */
    private int position;
    private String adPage;
    /**
     * Called with each non-null loaded video before it is shown.
     */
    private Callback<CAdVideoData> dataCallback;
    /**
     * Receives a reason string when the SDK reports ads disabled, the load fails, the data is null
     * or the render type is 2.
     */
    private Callback<String> errorCallback;
    /**
     * Runs when the video closes and also when the cooldown refuses a load, so callers see both as
     * the end of the flow.
     */
    private SimpleCallback closeCallback;
    private EcpmCallback ecpmCallback;
    public Activity activity;
    /**
     * Request position id set on the config builder in requestVideo.
     */
    private int posId;

    /**
     * 上次获得奖励的时间
     */
    public static long lastShownTime;

    /**
     * Static factory that sets the fields requestVideo reads; callbacks are attached afterwards
     * through the chained setters.
     */
    public static RewardVideoLoader create(@NonNull Activity activity,
                                           String adPage,
                                           int position,
                                           EcpmCallback ecpmCallback,
                                           int posId) {
        RewardVideoLoader rewardVideoLoader = new RewardVideoLoader();
        rewardVideoLoader.activity = new WeakReference<>(activity).get();
        rewardVideoLoader.adPage = adPage;
        rewardVideoLoader.position = position;
        rewardVideoLoader.ecpmCallback = ecpmCallback;
        rewardVideoLoader.posId = posId;
        return rewardVideoLoader;
    }

    /**
     * Returns true to stop a load. When the analytics switch is on it stops silently. When the SDK
     * reports ads disabled it also reports a reason through errorCallback, which must therefore be
     * set before load to see it.
     */
    private boolean isBlocked() {
        if(AnalyticsSwitch.isOn()) {
            return true;
        } else if(!AdSdkManager.getInstance().isAdEnabled()) {
            if(errorCallback != null) {
                errorCallback.back("曝光限制");
            }
            return true;
        }
        return false;
    }

    public RewardVideoLoader load() {
        if(isBlocked()) return this;

        // Cooldown check, shared by every instance because lastShownTime is static: with
        // scanVideoLimit 30 and the last reward 12,400 ms ago, elapsed/1000 is 12, so the toast
        // asks for 18 more seconds and closeCallback runs; past 30,000 ms the video is requested,
        // and a lastShownTime of 0 skips the check.
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - lastShownTime;
        if(lastShownTime != 0 && elapsed <= VmConf.loadConfig().scanVideoLimit * 1000) {
            ToastUtil.show("不能频繁观看视频，请于" + (VmConf.loadConfig().scanVideoLimit - elapsed / 1000) + "秒后重试");
            if(closeCallback != null) {
                closeCallback.back();
            }
        } else {
            ToastUtil.show("正在加载视频…");
            return requestVideo(null);
        }
        return this;
    }

    /**
     * Same block and cooldown path as load; only the toast shown before the request differs.
     */
    public RewardVideoLoader loadWithMessage(String message) {
        if(isBlocked()) return this;

        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - lastShownTime;
        if(lastShownTime != 0 && elapsed <= VmConf.loadConfig().scanVideoLimit * 1000) {
            ToastUtil.show("不能频繁观看视频，请于" + (VmConf.loadConfig().scanVideoLimit - elapsed / 1000) + "秒后重试");
            if(closeCallback != null) {
                closeCallback.back();
            }
        } else {
            ToastUtil.show(message);
            return requestVideo(null);
        }
        return this;
    }


    /**
     * Builds the request config from the fields set in create and starts an asynchronous load; it
     * returns at once, and the outcome arrives only through the callbacks below.
     */
    private RewardVideoLoader requestVideo(ViewGroup viewGroup) {
        BaseAdRequestConfig baseAdRequestConfig = new BaseAdRequestConfig.Builder().setRequestPosId(posId)
                .setGoldPostion(false)
                //广告来源
                .setAdPage(adPage)
                .setPosition(position)
                .build();
        SdkAdLoader.loadVideo(activity, baseAdRequestConfig, new AdLoadCallback() {
            // Per-request flag read on close; reset for each loaded video so a reward cannot carry
            // over to the next one.
            private boolean rewarded = false;

            @Override
            public void onAdLoad(Object o) {
                // The SDK hands back an Object, and the cast relies on the video loader delivering
                // CAdVideoData.
                onVideoLoaded((CAdVideoData) o);
            }

            @Override
            public void onAdFail(String errorMsg) {
                if(errorCallback != null) {
                    errorCallback.back(errorMsg);
                }
            }

            public void onVideoLoaded(final CAdVideoData cAdData) {
                if(cAdData == null) {
                    if(errorCallback != null)
                        errorCallback.back("cAdData==null");
                    return;
                }
                rewarded = false;
                if(dataCallback != null) {
                    dataCallback.back(cAdData);
                }
                LogUtil.debug("激励视频加载成功");
                // Only render type 1 is shown and listened to; type 2 is reported as an error, and
                // any other type ends with no callback at all.
                if(cAdData.getRenderType() == 1) {
                    cAdData.showAd(activity);
                    cAdData.setRewardAdListener(new RewardVideoListener() {
                        @Override
                        public void onAdShow() {

                        }

                        @Override
                        public void onAdClose() {
                            if(ecpmCallback != null) {
                                // eCPM is reported only after a reward hook has run.
                                // lastShownTime, and so the cooldown, changes only here, so it
                                // also needs a non-null ecpmCallback.
                                if(rewarded) {
                                    ecpmCallback.onEcpm(cAdData.getECPM());
                                    lastShownTime = System.currentTimeMillis();
                                }
                            }
                            if(closeCallback != null) {
                                closeCallback.back();
                            }
                        }

                        @Override
                        public void onVideoComplete() {

                        }

                        @Override
                        public void onRewardVerify() {
                            // onRewardVerify and onReward set the same flag, so either one alone
                            // enables the eCPM report on close.
                            rewarded = true;
                        }

                        @Override
                        public void onDownloadStart() {
                            // For ad type 1055 the entity's package name is reported to the
                            // server; any exception, such as a failed cast to AdExt, is caught so
                            // this SDK callback returns normally.
                            try {
                                if(cAdData.getAdType() == 1055) {
                                    LogUtil.debug("内拉新==Video开始下载");
                                    AdEntity.AdExt adExt = (AdEntity.AdExt) cAdData.getAdEntity();
                                    String packageName = adExt.appPkgName;
                                    AppApi.getInstance().report("INNER_VIDEO", packageName).subscribe(new RemoteResponseCallback());
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onDownloadFinished() {

                        }

                        @Override
                        public void onInstalled() {

                        }

                        @Override
                        public void onSkippedVideo() {

                        }

                        @Override
                        public void onReward() {
                            rewarded = true;
                        }

                        @Override
                        public void onAdClick(View view) {

                        }

                        @Override
                        public void onExtraReward() {

                        }
                    });
                } else if(cAdData.getRenderType() == 2) {
                    if(errorCallback != null)
                        errorCallback.back("error");
                }
            }
        });
        // Returns this for chaining before the load has finished.
        return this;
    }

    public RewardVideoLoader setErrorCallback(Callback<String> errorCallback) {
        this.errorCallback = errorCallback;
        return this;
    }

    public RewardVideoLoader setCloseCallback(SimpleCallback closeCallback) {
        this.closeCallback = closeCallback;
        return this;
    }
}
