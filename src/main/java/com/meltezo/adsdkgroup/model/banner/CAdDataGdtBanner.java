package com.meltezo.adsdkgroup.model.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.ScreenAdData;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

/**
 * A GDT banner (1068): loaded at once; renderTemplate puts the banner view in the container.
 */
public class CAdDataGdtBanner extends ScreenAdData<UnifiedBannerView> {

    public CAdDataGdtBanner(Activity activity, BaseAdRequestConfig config, final AdLoadCallback<CAdData> callback) {
        this.config = config;
        adEntity = new UnifiedBannerView(activity, config.getPosId(), new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                callback.onAdFail("AdType:" + getAdType() + " msg:" + adError.getErrorCode() + ":" + adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                callback.onAdLoad(CAdDataGdtBanner.this);
            }

            @Override
            public void onADExposure() {
                onShow();
            }

            @Override
            public void onADClicked() {
                onClick(adEntity);
            }

            @Override
            public void onADClosed() {
                onClose();
            }
        });
        adEntity.loadAD();
    }

    @Override
    public void renderTemplate(ViewGroup container) {
        container.removeAllViews();
        container.addView(adEntity);
    }

    @Override
    public void destroy() {
        super.destroy();
        adEntity.destroy();
    }

    @Override
    public int getRenderType() {
        return 3;
    }

    @Override
    public int getAdType() {
        return 1068;
    }
}
