package com.meltezo.adsdkgroup.config;

import com.meltezo.adsdkgroup.model.BaseEntity;

/**
 * The SDK's server-side settings (cache delay, TBS pages); defaults until setConfig is given them.
 */
public class AdConfigData {

    private static final AdConfigData INSTANCE = new AdConfigData();

    private Config config = new Config();

    public static AdConfigData getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        if (config != null) {
            this.config = config;
        }
    }

    public static class Config extends BaseEntity {
        public int cacheDelayTime;
        public String tbsUrl;
        public String tbsDomain;
    }
}
