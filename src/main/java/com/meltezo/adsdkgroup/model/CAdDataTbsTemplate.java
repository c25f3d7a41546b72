/*
 * Wraps a TBSAd view as a template-rendered ad. loadAd creates the view, keeps it in the config's
 * parent view while loading and registers callbacks: on success this object goes to adCallBack, on
 * failure the view is removed and the message passed on. Click and show events are recorded with
 * hit and forwarded to eventListener when set. renderTemplate later moves the loaded view from the
 * parent view into the target container and sizes it from the config.
 */
package com.meltezo.adsdkgroup.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.adsdkgroup.callback.AdEventListener3;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.tbs.TBSAd;

import java.util.List;

public class CAdDataTbsTemplate extends CAdBase<TBSAd> {

    private Activity activity;
    private AdLoadCallback adCallBack;

    public CAdDataTbsTemplate(Activity activity, BaseAdRequestConfig config, AdLoadCallback<CAdData> adCallBack) {
        this.activity = activity;
        this.config = config;
        this.adCallBack = adCallBack;

        loadAd();

    }

    private void loadAd() {
        adEntity = new TBSAd(activity);
        config.getParentView().addView(adEntity);
        adEntity.loadAd(new AdLoadCallback<TBSAd>() {
            @Override
            public void onAdLoad(TBSAd tbsAd) {
                if (adCallBack != null) {
                    adCallBack.onAdLoad(CAdDataTbsTemplate.this);
                }
            }

            @Override
            public void onAdFail(String msg) {
                config.getParentView().removeView(adEntity);
                if (adCallBack != null) {
                    adCallBack.onAdFail(msg);
                }

            }

        });

        // Both handlers call super first, then record the hit, then forward to eventListener.
        adEntity.setImageAdListener(new AdEventListener3() {
            @Override
            public void onAdClick(View view) {
                super.onAdClick(view);
                hit("click", false);
                if (eventListener != null) {
                    eventListener.onAdClick(view);
                }
            }

            @Override
            public void onAdShow() {
                super.onAdShow();
                hit("exposure", false);
                if (eventListener != null) {
                    eventListener.onAdShow();
                }
            }
        });
    }

    @Override
    public void renderTemplate(ViewGroup viewGroup) {
        super.renderTemplate(viewGroup);

        // The view is detached from the parent view used while loading before attachTo, since an
        // Android view can have only one parent at a time.
        adEntity.setVisibility(View.VISIBLE);
        config.getParentView().removeView(adEntity);
        adEntity.attachTo(viewGroup);
        // Width and height come straight from config with no dp conversion and apply to the params
        // the view has after attachTo.
        adEntity.getLayoutParams().width = config.getAdWidth();
        adEntity.getLayoutParams().height = config.getAdHight();
        adEntity.requestLayout();

    }

    /**
     * Icon, text, image and interaction getters return 0 or null; the TBSAd view draws the content
     * itself.
     */
    @Override
    public int getAdIcon() {
        return 0;
    }

    @Override
    public int getAdType() {
        return 1027;
    }

    @Override
    public int getMaterialType() {
        return 0;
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
    public InteractionType getInteractionType() {
        return null;
    }

    @Override
    public List<String> getImageUrls() {
        return null;
    }

    @Override
    public void registerClickView(Activity activity, ViewGroup viewGroup, List<View> list, List<View> list1) {

    }

    @Override
    public int getRenderType() {
        return 3;
    }
}
