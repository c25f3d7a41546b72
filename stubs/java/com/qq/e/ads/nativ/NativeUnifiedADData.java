/* Stand-in for the GDT ad SDK (com.qq.e): one native ad: its data, rendered by the app, which binds its views to it. */
package com.qq.e.ads.nativ;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import standin.ads.AdStandIn;

public class NativeUnifiedADData {
    private final String posId;
    private NativeADEventListener listener;
    private boolean exposed;

    NativeUnifiedADData(String posId) {
        this.posId = posId;
    }

    public String getTitle() {
        return "GDT 广告 " + posId;
    }

    public String getDesc() {
        return "GDT native ad";
    }

    public String getImgUrl() {
        return AdStandIn.IMAGE_URL;
    }

    public boolean isAppAd() {
        return AdStandIn.isAppAd(posId);
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    /** Exposure when the container is on screen; a click on one of clickViews is an ad click. */
    public void bindAdToView(ViewGroup container, List<View> clickViews) {
        AdStandIn.onFirstShown(container, () -> {
            if (!exposed && listener != null) {
                exposed = true;
                listener.onADExposed();
            }
        });
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(view -> {
                    if (listener != null) listener.onADClicked();
                });
            }
        }
    }

    public void destroy() {
        listener = null;
    }
}
