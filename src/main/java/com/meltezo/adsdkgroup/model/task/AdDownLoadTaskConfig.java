package com.meltezo.adsdkgroup.model.task;

import com.meltezo.adsdkgroup.model.BaseEntity;

/**
 * Settings of the download tasks: play time, reward name, refresh period (min) and per-kind limits.
 */
public class AdDownLoadTaskConfig extends BaseEntity {
    public int playTime;
    public int checkpoint;
    public String rewardName;
    public AdTypeConfig adTypeConfig;

    public static class AdTypeConfig extends BaseEntity {
        public Config ad_tt;
        public Config ad_gdt;
        public Config ad_tbs;
    }

    public static class Config extends BaseEntity {
        public int timeout;
        public int gold;
        public int downloadRemain;
        public int addTimes;
        public int windowShowProbability;
    }
}
