/*
 * Wraps one half-screen express interstitial ad from the com.qq.e SDK so it can be passed around
 * as a CAdData. The constructor stores the activity, config and callback, then starts the load at
 * once. The SDK listener reports the first successful load to the callback and sends errors to
 * onAdFail. Exposure, click and close are logged with hit() and passed to eventListener.
 * renderScreen shows the loaded ad in a given activity, and destroy releases the SDK object.
 */
package com.meltezo.adsdkgroup.model.Insert;

import android.app.Activity;
import android.view.ViewGroup;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.helper.SdkLogger;
import com.meltezo.adsdkgroup.model.CAdBase;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.utils.DownloadConfirmHelper;
import com.qq.e.ads.interstitial3.ExpressInterstitialAD;
import com.qq.e.ads.interstitial3.ExpressInterstitialAdListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class CAdDataGDTInsert2 extends CAdBase<ExpressInterstitialAD> {
    private AdLoadCallback<CAdData> adCallBack;
    private Activity mActivity;
    /**
     * Guards onAdLoad so the callback gets at most one load report, even if the SDK reports loaded
     * more than once.
     */
    private boolean isLoad;


    public CAdDataGDTInsert2(Activity activity, BaseAdRequestConfig config, AdLoadCallback<CAdData> callback) {
        this.config = config;
        this.mActivity = activity;
        this.adCallBack = callback;
        // Called last because requestAd reads mActivity, config and adCallBack. The load begins
        // before the constructor returns.
        requestAd();
    }


    private void requestAd() {
        adEntity = new ExpressInterstitialAD(mActivity, config.getPosId(), new ExpressInterstitialAdListener() {


            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onAdLoaded() {
                if (!isLoad) {
                    if (adCallBack != null) {
                        // Set only when a callback exists, so with a null callback later loads
                        // still find isLoad false.
                        isLoad = true;

                        adCallBack.onAdLoad(CAdDataGDTInsert2.this);
                    }
                }
                // The download confirm listener is attached only when AdSdkManager reports
                // isTtAltInit, and only after a load.
                if (AdSdkManager.getInstance().isTtAltInit()) {
                    if (adEntity != null) {
                        SdkLogger.debug("CAdDataGDTInsert2 adEntity " + " activity:" + mActivity.toString());
                        adEntity.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
                    }
                }

            }

            @Override
            public void onRenderFail() {

            }

            @Override
            public void onVideoCached() {

            }


            @Override
            public void onExpose() {
                hit("exposure");
                if (eventListener != null)
                    eventListener.onAdShow();
            }


            @Override
            public void onClick() {
                hit("click");
                if (eventListener != null)
                    eventListener.onAdClick(null);
                // Recorded after the click is forwarded, so listeners see the old isClick value.
                isClick = true;
            }

            @Override
            public void onClose() {
                if (eventListener != null)
                    eventListener.onAdClose();
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onError(AdError error) {
                // The failure message carries the configured ad type and the SDK's error text;
                // isLoad is left unchanged.
                if (adCallBack != null)
                    adCallBack.onAdFail("AdType:" + config.getAdType() + "  msg:" + error.getErrorMsg());
            }
        });
        // Starts the asynchronous half-screen load; every outcome arrives through the listener
        // above.
        adEntity.loadHalfScreenAD();
    }


    @Override
    public int getRenderType() {
        return 4;
    }

    @Override
    public int getMaterialType() {
        return 0;
    }

    /**
     * Nothing is registered here; the SDK draws and handles the ad itself when renderScreen shows
     * it.
     */
    @Override
    public void registerClickView(Activity activity, ViewGroup parent, List needClick, List closeView) {

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getAdIcon() {
        return 0;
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
    public CAdData.InteractionType getInteractionType() {
        return null;
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The base cleanup runs first, then the SDK object is released if one was created.
        if (adEntity != null) {
            adEntity.destroy();
        }
    }

    @Override
    public void renderScreen(Activity activity) {
        super.renderScreen(activity);
        SdkLogger.debug("CAdDataGDTInsert2 renderScreen" + " mActivity:" + mActivity.toString() + ",activity:" + activity.toString());
        // Uses the activity passed in here, which may differ from the one used for loading; both
        // are logged for comparison.
        adEntity.showHalfScreenAD(activity);
    }
}
