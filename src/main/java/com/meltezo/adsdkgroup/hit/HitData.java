package com.meltezo.adsdkgroup.hit;

import com.meltezo.adsdkgroup.model.BaseEntity;

/**
 * An own ad's exposure or click, reported to the ad server (SdkLoaderAd.hitAd).
 */
public class HitData extends BaseEntity {
    public String action;
    public long adId;
    public boolean dlEvent;
    public int reqPosId;
    public String adPage;
    public int hitAdPosition;
    public boolean isDefault;
    public boolean isGold;

    public HitData(String action, long adId, boolean dlEvent, int reqPosId, String adPage, int hitAdPosition,
                   boolean isDefault, boolean isGold) {
        this.action = action;
        this.adId = adId;
        this.dlEvent = dlEvent;
        this.reqPosId = reqPosId;
        this.adPage = adPage;
        this.hitAdPosition = hitAdPosition;
        this.isDefault = isDefault;
        this.isGold = isGold;
    }
}
