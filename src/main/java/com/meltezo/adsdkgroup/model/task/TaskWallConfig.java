package com.meltezo.adsdkgroup.model.task;

import com.meltezo.adsdkgroup.model.BaseEntity;

import java.util.List;

/**
 * The task wall's state: active value, its three red-envelope tiers and the reward settings.
 */
public class TaskWallConfig extends BaseEntity {
    public int activeNum;
    public String creditName;
    public List<RedEnvelopeDTO> redEnvelopeDTOList;
    public AdRewardDTO adRewardDTO;

    public static class RedEnvelopeDTO extends BaseEntity {
        /** 1 locked, 2 open to claim, 3 claimed. */
        public int state;
        public int activeLimit;
        public int rewardNum;
    }

    public static class AdRewardDTO extends BaseEntity {
        public SdkRewardMap sdkRewardMap;
        public CustomRewardDomain customRewardDomain;
    }

    public static class SdkRewardMap extends BaseEntity {
        public SdkInfo left;
        public SdkInfo right;
    }

    public static class SdkInfo extends BaseEntity {
        public int type;
    }

    public static class CustomRewardDomain extends BaseEntity {
        public int luckyMin;
        public int luckyMax;
    }
}
