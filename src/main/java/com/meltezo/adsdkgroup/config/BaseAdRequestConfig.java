package com.meltezo.adsdkgroup.config;

import android.view.ViewGroup;

import com.meltezo.adsdkgroup.model.AdEntity;

/**
 * One ad request: the app's slot (requestPosId, page, size, position) and what the slot resolves
 * to (ad type, network slot id, ad id, own ad).
 */
public class BaseAdRequestConfig {

    private int requestPosid;
    private boolean goldPosition;
    private String adPage;
    private int adWidth;
    private int adHight;
    private int hitAdPostion;
    private ViewGroup parentView;

    private int adType;
    private String posId;
    private long adid;
    private String appId;
    private String cHAdId;
    private boolean defaultAd;
    private int adCount = 1;
    private AdEntity.AdExt adExt;

    public int getRequestPosid() {
        return requestPosid;
    }

    public boolean isGoldPosition() {
        return goldPosition;
    }

    public String getAdPage() {
        return adPage;
    }

    public void setAdPage(String adPage) {
        this.adPage = adPage;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public int getAdHight() {
        return adHight;
    }

    public void setAdHight(int adHight) {
        this.adHight = adHight;
    }

    public int getHitAdPostion() {
        return hitAdPostion;
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public long getAdid() {
        return adid;
    }

    public void setAdid(long adid) {
        this.adid = adid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getcHAdId() {
        return cHAdId;
    }

    public boolean isDefaultAd() {
        return defaultAd;
    }

    public void setDefaultAd(boolean defaultAd) {
        this.defaultAd = defaultAd;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public AdEntity.AdExt getAdExt() {
        return adExt;
    }

    public void setAdExt(AdEntity.AdExt adExt) {
        this.adExt = adExt;
    }

    public static class Builder {
        private final BaseAdRequestConfig config = new BaseAdRequestConfig();

        public Builder setRequestPosId(int requestPosId) {
            config.requestPosid = requestPosId;
            return this;
        }

        public Builder setGoldPostion(boolean goldPosition) {
            config.goldPosition = goldPosition;
            return this;
        }

        public Builder setAdPage(String adPage) {
            config.adPage = adPage;
            return this;
        }

        public Builder setAdWidth(int adWidth) {
            config.adWidth = adWidth;
            return this;
        }

        public Builder setAdHeight(int adHeight) {
            config.adHight = adHeight;
            return this;
        }

        public Builder setPosition(int position) {
            config.hitAdPostion = position;
            return this;
        }

        public Builder setParentView(ViewGroup parentView) {
            config.parentView = parentView;
            return this;
        }

        public Builder setAdType(int adType) {
            config.adType = adType;
            return this;
        }

        public Builder setPosId(String posId) {
            config.posId = posId;
            return this;
        }

        public Builder setAdid(long adid) {
            config.adid = adid;
            return this;
        }

        public BaseAdRequestConfig build() {
            return config;
        }
    }
}
