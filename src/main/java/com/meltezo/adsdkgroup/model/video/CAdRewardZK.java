package com.meltezo.adsdkgroup.model.video;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meltezo.adsdkgroup.activity.ReadTaskActivity;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.helper.MemoryStore;
import com.meltezo.adsdkgroup.hit.HitData;
import com.meltezo.adsdkgroup.loader.ResponseObserver;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.loader.convert.BaseResponse;
import com.meltezo.adsdkgroup.model.AdEntity;
import com.meltezo.adsdkgroup.model.task.ReadTask;
import com.meltezo.adsdkgroup.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CAdRewardZK extends CAdVideoBase<AdEntity.AdExt> {
    public CAdRewardZK(AdEntity.AdExt adEntity, BaseAdRequestConfig baseConfig) {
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
        showAd(fragment.getActivity());
    }

    @Override
    public void showAd(Activity act) {
        super.showAd(act);
        //上报曝光
        hit("exposure", false);
        HitData hitData = new HitData("click", config.getAdid(), false, 0, config.getAdPage(), 0, false, false);
        SdkLoaderAd.getInstance().hitAd(hitData)
                .subscribe(new ResponseObserver<BaseResponse>(null) {

                    @Override
                    public void onSuccess(BaseResponse res) {
                    }
                });
        MemoryStore.getInstance().putValue("zkReward",this);
        ReadTask readTask = new ReadTask();
        readTask.readTime = 31;
        readTask.openType = 2;
        readTask.clkUrl = adEntity.clkUrl;
        readTask.twiceJump = false;
        readTask.twiceJumpTime = 0;
        readTask.clickEarnType = 2;
        Intent intent = new Intent(act, ReadTaskActivity.class);
        intent.putExtra("data", readTask);
        intent.putExtra("isReward", true);
        intent.putExtra("isTask", true);
        act.startActivity(intent);

    }

    @Override
    public String getTitle() {
        return StringUtils.isNotEmpty(adEntity.title) ? adEntity.title : adEntity.content;
    }

    @Override
    public List<String> getImgUrls() {
        List<String> imgs = new ArrayList<>();
        if (StringUtils.isNotEmpty(adEntity.coverImageUrl)) {
            imgs.add(adEntity.coverImageUrl);
        }
        return imgs;
    }

    @Override
    public int getAdType() {
        return 100;
    }

    @Override
    public int getRenderType() {
        return 1;
    }
}
