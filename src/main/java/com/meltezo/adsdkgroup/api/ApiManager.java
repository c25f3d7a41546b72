/*
 * Loads third-party API ads. getAd and getVideoAd both request ad3rd with the config's ad id and
 * differ only in which field makes the result usable and which wrapper is built. A usable result
 * reaches the caller through AdLoadCallback.onAdLoad as a CAdDataApi or CAdVideoApi. An empty
 * result triggers onAdFail together with an "error" hit. A failed request triggers onAdFail with
 * the exception message and sends no hit.
 */
package com.meltezo.adsdkgroup.api;

import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.hit.SdkHit;
import com.meltezo.adsdkgroup.loader.ResponseObserver;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.CAdDataApi;
import com.meltezo.adsdkgroup.model.video.CAdVideoApi;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;
import com.meltezo.adsdkgroup.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ApiManager {
    private static ApiManager instance;

    /**
     * Lazily created on first call and shared afterwards.
     */
    public static ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public void getAd(final BaseAdRequestConfig config, final AdLoadCallback<CAdData> call) {
        SdkLoaderAd.getInstance().ad3rd(config.getAdid()).subscribe(new ResponseObserver<VmAd3rd>(null) {
            @Override
            public void onSuccess(VmAd3rd response) {
                // The result counts as a usable ad only when it carries a non-empty lpUrl; a
                // result without one is reported as a failed pull.
                if (response.result == null || !StringUtils.isNotEmpty(response.result.lpUrl)) {
                    call.onAdFail("api 广告拉取失败");
                    SdkHit.hit("error", config.getRequestPosid(), config.getAdid(), config.getAdPage(), config.getHitAdPostion(),
                            false, config.isDefaultAd(), config.isGoldPosition(), config.getAdType());
                } else {
                    call.onAdLoad(new CAdDataApi(response.result, config));
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                call.onAdFail("api 接口请求失败" + e.getMessage());
            }
        });
    }

    public void getVideoAd(final BaseAdRequestConfig config, final AdLoadCallback<CAdVideoData> call) {

        SdkLoaderAd.getInstance().ad3rd(config.getAdid()).subscribe(new ResponseObserver<VmAd3rd>(null) {
            @Override
            public void onSuccess(VmAd3rd response) {
                // Video ads need a non-empty videourl instead of lpUrl; otherwise the failure
                // handling matches getAd.
                if (response.result == null || !StringUtils.isNotEmpty(response.result.videourl)) {
                    call.onAdFail("api 广告拉取失败");
                    SdkHit.hit("error", config.getRequestPosid(), config.getAdid(), config.getAdPage(), config.getHitAdPostion(),
                            false, config.isDefaultAd(), config.isGoldPosition(), config.getAdType());
                } else {
                    call.onAdLoad(new CAdVideoApi(response.result, config));
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // The super call runs the ResponseObserver's own failure handling before the
                // callback is told.
                super.onFailure(e);
                call.onAdFail("api 接口请求失败" + e.getMessage());
            }
        });

    }

    public void getRewardVideo(final BaseAdRequestConfig config, final AdLoadCallback<CAdVideoData> call) {
        List<String> ids = new ArrayList<>(1);
        ids.add(config.getcHAdId());
    }
}
