package com.meltezo.adsdkgroup.model.video;

import android.app.Activity;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.hit.UserProperty;
import com.meltezo.adsdkgroup.model.cache.AdCacheManager;
import com.meltezo.adsdkgroup.utils.DownloadConfirmHelper;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 优量汇改版
 */
public class CAdVideoGdtReward2 extends CAdVideoBase<ExpressRewardVideoAD> {

    private Activity mActivity;
    private AdLoadCallback<CAdVideoData> callBack;

    public CAdVideoGdtReward2(Activity activity, BaseAdRequestConfig config, AdLoadCallback<CAdVideoData> callBack) {
        super(null,config);
        this.mActivity = activity;
        this.callBack = callBack;
        loadAd();
    }

    @Override
    public int getAdType() {
       return config.getAdType();
    }

    @Override
    public void loadAd() {
        adEntity = new ExpressRewardVideoAD(mActivity, config.getPosId(), new ExpressRewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
                hit("req_success_sdk", false);
                callBack.onAdLoad(CAdVideoGdtReward2.this);
                if (AdSdkManager.getInstance().isTtAltInit() && adEntity!=null){
                    adEntity.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
                }

            }

            @Override
            public void onShow() {
                //广告展示
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdShow();
                }

            }

            @Override
            public void onExpose() {
                //广告曝光
                exposureTime = System.currentTimeMillis();
                hitID = String.valueOf(exposureTime);
                hitShow("", String.valueOf(exposureTime));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdCacheManager.getInstance().checkCacheNeedLoad();
                    }
                },1000);

            }

            @Override
            public void onReward(Map<String, Object> map) {
                hitReward("reward", false, hitID);
                //获取激励视频奖励回调
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onReward();
                }
            }

            @Override
            public void onClick() {
                //点击回调
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClick(null);
                }
                hitClick("click", false, hitID);
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onVideoComplete() {
                //播完回调
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onVideoComplete();
                }

                //上报视频播放完毕
                hit("video_end", false);

            }

            @Override
            public void onClose() {
                //关闭回调
                //视频关闭事件
                hitVideoClose("close", false, (System.currentTimeMillis() - exposureTime), hitID);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClose();
                }
            }

            @Override
            public void onError(AdError adError) {
                callBack.onAdFail("AdType:" + config.getAdType() + "@msg:" + adError.getErrorMsg());
            }


        });


        JSONObject json = new JSONObject();
        UserProperty userProperty = AdSdkManager.getInstance().getUserProperty();
        if(userProperty!=null){
            try {
                json.put("appId", AdSdkManager.getInstance().getAppType());
                json.put("userId", userProperty.getUserid());
                json.put("deviceId", userProperty.getDevice_id());
                json.put("adId", config.getAdid());
                json.put("os", "android");
                json.put("channel", userProperty.getActiveChannel());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                .setUserId(userProperty != null ? ""+userProperty.getUserid() : "") //设置服务器验证的用户信息
                .setCustomData(json.toString())  //设置服务器验证的自定义信息
                .build();
        adEntity.setServerSideVerificationOptions(options);


        adEntity.loadAD();
    }

    private long exposureTime;
    private String hitID;

    @Override
    public void showAd(Fragment fragment) {
        adEntity.showAD(null);
    }

    @Override
    public void showAd(Activity act) {
        //展示广告
        adEntity.showAD(null);
    }

    @Override
    public int getRenderType() {
        return 1;
    }

    @Override
    public int getECPM() {
        return adEntity.getECPM();
    }
}
