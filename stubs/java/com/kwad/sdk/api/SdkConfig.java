/* Stand-in for the KS (Kuaishou) ad SDK (com.kwad.sdk.api): the init settings (only the app id is used by the stand-in). */
package com.kwad.sdk.api;

public class SdkConfig {
    private String appId;

    private SdkConfig() {}

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private final SdkConfig config = new SdkConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return config;
        }
    }
}
