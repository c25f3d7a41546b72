package com.meltezo.adsdkgroup.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

import java.util.List;

/**
 * A TT express (template) ad (1014): renderTemplate renders it and puts its view in the container.
 */
public class CAdDataTTTemplate extends CAdBase<TTNativeExpressAd> {

    protected final Activity activity;

    public CAdDataTTTemplate(Activity activity, TTNativeExpressAd ad, BaseAdRequestConfig config) {
        super(ad);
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
                isClick = true;
                hit("click", false);
                if (eventListener != null) eventListener.onAdClick(view);
            }

            @Override
            public void onAdShow(View view, int type) {
                hit("exposure", false);
                if (eventListener != null) eventListener.onAdShow();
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
                setClosed();
                if (container != null) container.removeAllViews();
                hit("close", false);
                if (eventListener != null) eventListener.onAdClose();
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
    public int getAdIcon() {
        return 0;
    }

    @Override
    public int getMaterialType() {
        return 10003;
    }

    @Override
    public int getAdType() {
        return 1014;
    }

    @Override
    public String getTitle() {
        return null;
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
    public InteractionType getInteractionType() {
        return InteractionType.UNKNOWN;
    }

    @Override
    public void registerClickView(Activity activity, ViewGroup viewGroup, List<View> clickViews, List<View> creativeViews) {
    }
}
