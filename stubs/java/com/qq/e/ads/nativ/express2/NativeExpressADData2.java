/* Stand-in for the GDT ad SDK (com.qq.e): one template ad: render() builds its view, which the app adds to its layout. */
package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.compliance.DownloadConfirmListener;

import standin.ads.AdStandIn;

public class NativeExpressADData2 {
    private final Context context;
    private final String posId;
    private final int width;
    private final int height;
    private AdEventListener listener;
    private View adView;

    NativeExpressADData2(Context context, String posId, int width, int height) {
        this.context = context;
        this.posId = posId;
        this.width = width;
        this.height = height;
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void setMediaListener(MediaEventListener listener) {}

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {}

    /** Builds the view and reports onRenderSuccess; exposure follows when the view is on screen. */
    public void render() {
        adView = AdStandIn.adView(context, "GDT", posId);
        adView.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.setOnClickListener(v -> {
            if (listener != null) listener.onClick();
        });
        AdStandIn.onFirstShown(adView, () -> {
            if (listener != null) listener.onExposed();
        });
        AdStandIn.post(() -> {
            if (listener != null) listener.onRenderSuccess();
        });
    }

    public View getAdView() {
        return adView;
    }

    public void destroy() {
        listener = null;
    }
}
