/* Stand-in for the GDT ad SDK (com.qq.e): the template (express) ad loader. Plain stand-in: answers with count ads on the main looper. */
package com.qq.e.ads.nativ.express2;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import standin.ads.AdStandIn;

public class NativeExpressAD2 {
    private final Context context;
    private final String posId;
    private final AdLoadListener listener;
    private int width;
    private int height;

    public interface AdLoadListener {
        void onLoadSuccess(List<NativeExpressADData2> list);

        void onNoAD(AdError adError);
    }

    public NativeExpressAD2(Context context, String posId, AdLoadListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void setAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setVideoOption2(VideoOption2 option) {}

    public void loadAd(final int count) {
        final String reason = AdStandIn.noAdReason(GDTADManager.getInstance().isInitialized(), posId);
        AdStandIn.post(() -> {
            if (reason != null) {
                listener.onNoAD(new AdError(5004, reason));
                return;
            }
            List<NativeExpressADData2> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(count, 1); i++) {
                ads.add(new NativeExpressADData2(context, posId, width, height));
            }
            listener.onLoadSuccess(ads);
        });
    }
}
