package com.meltezo.adsdkgroup.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

/**
 * A TT express (template) ad (1014): renderTemplate renders it and puts its view in the container.
 */
public class CAdDataTTTemplate extends ScreenAdData<TTNativeExpressAd> {

    protected final Activity activity;

    public CAdDataTTTemplate(Activity activity, TTNativeExpressAd ad, BaseAdRequestConfig config) {
        this.adEntity = ad;
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void renderTemplate(final ViewGroup container) {
        adEntity.setExpressInteractionListener(expressListener(container));
        adEntity.render();
    }

    /** Shows the rendered view in the container (none for screen ads) and reports the events. */
    protected TTNativeExpressAd.ExpressAdInteractionListener expressListener(final ViewGroup container) {
        return new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                onClick(view);
            }

            @Override
            public void onAdShow(View view, int type) {
                onShow();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (eventListener != null) eventListener.onRenderFail();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                showRendered(container, view);
            }

            @Override
            public void onAdDismiss() {
                if (container != null) container.removeAllViews();
                onClose();
            }
        };
    }

    /** A rendered template goes into its container. */
    protected void showRendered(ViewGroup container, View view) {
        container.removeAllViews();
        container.addView(view);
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
        return 1014;
    }
}
