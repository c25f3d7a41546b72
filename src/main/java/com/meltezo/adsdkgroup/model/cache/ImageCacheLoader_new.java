package com.meltezo.adsdkgroup.model.cache;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.callback.LoadFinishListener;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.task.AdConfig;

import java.util.List;

/**
 * Loads one ad of each given type for ImageAdCacheManager (on the main thread, as the loaders
 * need): each loaded ad goes to onLoad; onFinish(count) once every type has answered.
 */
public class ImageCacheLoader_new {

    private final Activity activity;
    private final LoadFinishListener<CAdData> listener;
    private final List<String> adTypes;
    private int answered;

    public ImageCacheLoader_new(Activity activity, LoadFinishListener<CAdData> listener, List<String> adTypes) {
        this.activity = activity;
        this.listener = listener;
        this.adTypes = adTypes;
    }

    public void start(long startTime) {
        if (adTypes.isEmpty()) {
            listener.onFinish(0);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (String adType : adTypes) {
                int type = Integer.parseInt(adType);
                AdConfig.CacheConfig cacheConfig = ImageAdCacheManager.getInstance().getCacheConfigByType(type);
                BaseAdRequestConfig config = new BaseAdRequestConfig.Builder().setAdType(type).setAdPage("cache")
                        .setPosId(cacheConfig == null ? null : cacheConfig.posId)
                        .setAdid(cacheConfig == null ? 0 : cacheConfig.adId).build();
                AdSdkManager.getInstance().loadAdByType(activity, config, new AdLoadCallback<CAdData>() {
                    @Override
                    public void onAdLoad(CAdData ad) {
                        listener.onLoad(ad);
                        answer();
                    }

                    @Override
                    public void onAdFail(String msg) {
                        answer();
                    }
                });
            }
        });
    }

    private void answer() {
        if (++answered == adTypes.size()) {
            listener.onFinish(answered);
        }
    }
}
