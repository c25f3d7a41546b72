package com.meltezo.adsdkgroup.model.video;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meltezo.adsdkgroup.activity.ApiRewardVideoActivity;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.helper.MemoryStore;
import com.meltezo.adsdkgroup.model.AdEntity;
import com.meltezo.adsdkgroup.utils.StringUtils;

import java.util.List;

public class CAdVideoApi extends CAdVideoBase<AdEntity.AdExt> {

    public CAdVideoApi(AdEntity.AdExt adEntity, BaseAdRequestConfig baseConfig) {
        super(adEntity, baseConfig);
    }

    @Override
    public void loadAd() {

    }

    @Override
    public void renderDraw(ViewGroup adContainer) {
        super.renderDraw(adContainer);
    }


    @Override
    public void showAd(Fragment fragment) {
    }

    @Override
    public void showAd(Activity act) {
        super.showAd(act);
        MemoryStore.getInstance().putValue("apiVideo",this);
        act.startActivity(new Intent(act,ApiRewardVideoActivity.class));
    }

    @Override
    public String getTitle() {
        return StringUtils.isNotEmpty(adEntity.title)?adEntity.title:adEntity.content;
    }

    @Override
    public List<String> getImgUrls() {
        return adEntity.imgs;
    }

    @Override
    public int getAdType() {
        return 1022;
    }

    @Override
    public int getRenderType() {
        return 1;
    }
}
