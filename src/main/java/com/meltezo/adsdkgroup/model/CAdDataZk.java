/*
 * Adapts an AdExt record carried in the request config to the CAdBase model, for ads the app draws
 * itself from the returned title, text and image URLs. The constructor only copies the config and
 * its AdExt; nothing is loaded here. registerClickView records an exposure both through hit and a
 * direct hitAd request, then sets one click listener on every view in the list. That listener
 * records the click the same two ways and opens a deep link, or the click URL in ApiAdActivity.
 */
package com.meltezo.adsdkgroup.model;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.adsdkgroup.activity.ApiAdActivity;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.helper.PackageHelper;
import com.meltezo.adsdkgroup.hit.HitData;
import com.meltezo.adsdkgroup.loader.ResponseObserver;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.loader.convert.BaseResponse;
import com.meltezo.adsdkgroup.utils.StringUtils;

import java.util.Collections;
import java.util.List;

public class CAdDataZk extends CAdBase<AdEntity.AdExt> {

    public CAdDataZk(BaseAdRequestConfig config) {
        this.config = config;
        this.adEntity = this.config.getAdExt();
    }

    @Override
    public int getAdType() {
        return 7;
    }

    @Override
    public int getMaterialType() {
        // Only styles 101, 201 and 301 pass through; any other style, e.g. 0, falls back to 101.
        if (101 == adEntity.style) {
            return 101;
        }
        if (201 == adEntity.style) {
            return 201;
        }
        if (301 == adEntity.style) {
            return 301;
        }
        return 101;
    }

    @Override
    public String getTitle() {
        // Falls back to the content text when the title is empty, so title and description can be
        // the same string.
        return StringUtils.isNotEmpty(adEntity.title) ? adEntity.title : adEntity.content;
    }

    @Override
    public String getDesc() {
        return adEntity.content;
    }

    @Override
    public String getSource() {
        return adEntity.adSource;
    }

    @Override
    public int getRenderType() {
        return 1;
    }

    @Override
    public int getAdIcon() {
        return 0;
    }

    @Override
    public InteractionType getInteractionType() {
        // A deep link wins over a landing page: with both dplurl and lpUrl set the result is
        // DEEP_LINK. These fields differ from deeplinkUrl and clkUrl, which the click handler
        // uses.
        if (StringUtils.isNotEmpty(adEntity.dplurl)) return InteractionType.DEEP_LINK;
        if (StringUtils.isNotEmpty(adEntity.lpUrl)) return InteractionType.HTML;
        return InteractionType.UNKNOWN;
    }

    @Override
    public List<String> getImageUrls() {
        // Collections.shuffle reorders the ad's own list in place, so every holder of that list
        // sees the new order and getImageUrl returns a random entry.
        Collections.shuffle(adEntity.imgUrl);
        return adEntity.imgUrl;
    }

    @Override
    public String getImageUrl() {
        Collections.shuffle(adEntity.imgUrl);
        return adEntity.imgUrl.get(0);
    }

    @Override
    public void registerClickView(Activity activity, ViewGroup viewGroup, List<View> list, List<View> list1) {
        hit("exposure", isDownloadApp());
        HitData hitData = new HitData("exposure", config.getAdid(), false, 0, config.getAdPage(), 0, false, false);
        // The hitAd response is ignored; the observer's onSuccess is empty.
        SdkLoaderAd.getInstance().hitAd(hitData).subscribe(new ResponseObserver<BaseResponse>(null) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
            }
        });
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click is recorded the same two ways as the exposure above.
                HitData hitData1 = new HitData("click", config.getAdid(), false, 0, config.getAdPage(), 0, false, false);
                SdkLoaderAd.getInstance().hitAd(hitData1).subscribe(new ResponseObserver<BaseResponse>(null) {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                    }
                });
                hit("click", isDownloadApp());
                // With a deep link, clkUrl opens in ApiAdActivity only when PackageHelper.openUri
                // returns false; without one, clkUrl opens directly; with neither, nothing opens.
                if (StringUtils.isNotEmpty(adEntity.deeplinkUrl)) {
                    if (!PackageHelper.openUri(adEntity.deeplinkPkgName, adEntity.deeplinkUrl)) {
                        if (StringUtils.isNotEmpty(adEntity.clkUrl)) {
                            Intent intent = new Intent(activity, ApiAdActivity.class);
                            intent.putExtra("url", adEntity.clkUrl);
                            activity.startActivity(intent);
                        }
                    }
                } else if (StringUtils.isNotEmpty(adEntity.clkUrl)) {
                    Intent intent = new Intent(activity, ApiAdActivity.class);
                    intent.putExtra("url", adEntity.clkUrl);
                    activity.startActivity(intent);
                }
            }
        };

        // Every view in list gets the same click listener.
        for (View child : list) {
            child.setOnClickListener(onClickListener);
        }
    }

}
