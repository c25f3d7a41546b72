package com.meltezo.adsdkgroup.model.video;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

/**
 * A TT draw express video (1017): renderDraw renders it into the container.
 */
public class CAdVideoTTDrawTemplate extends CAdVideoBase<TTNativeExpressAd> {

    public CAdVideoTTDrawTemplate(Activity activity, TTNativeExpressAd ad, BaseAdRequestConfig config) {
        super(ad, config);
    }

    @Override
    public void renderDraw(final ViewGroup container) {
        adEntity.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                onClicked(view);
            }

            @Override
            public void onAdShow(View view, int type) {
                onShown();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                hit("render_fail", false);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                container.removeAllViews();
                container.addView(view);
            }

            @Override
            public void onAdDismiss() {
                container.removeAllViews();
                if (rewardVideoAdListener != null) rewardVideoAdListener.onAdClose();
            }
        });
        adEntity.render();
    }

    @Override
    public void loadAd() {
    }

    @Override
    public int getRenderType() {
        return 3;
    }

    @Override
    public int getAdType() {
        return 1017;
    }

    @Override
    public int getECPM() {
        return ttPrice(adEntity.getMediaExtraInfo());
    }
}
