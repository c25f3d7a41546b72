// Stand-in for the metasec anti-fraud SDK's MSConfig (not served): only the members the app calls.
package com.bytedance.mobsec.metasec.ml;

public class MSConfig {

    final String appId;
    final String licenseKey;
    String deviceId;
    String installId;
    String channel;
    String sessionId;
    int clientType;

    private MSConfig(Builder builder) {
        appId = builder.appId;
        licenseKey = builder.licenseKey;
        deviceId = builder.deviceId;
        installId = builder.installId;
        channel = builder.channel;
        sessionId = builder.sessionId;
        clientType = builder.clientType;
    }

    public static class Builder {
        private final String appId;
        private final String licenseKey;
        private String deviceId;
        private String installId;
        private String channel;
        private String sessionId;
        private int clientType;

        public Builder(String appId, String licenseKey) {
            this.appId = appId;
            this.licenseKey = licenseKey;
        }

        public Builder setBDDeviceID(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setClientType(int clientType) {
            this.clientType = clientType;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setSecssionID(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setInstallID(String installId) {
            this.installId = installId;
            return this;
        }

        public MSConfig build() {
            return new MSConfig(this);
        }
    }
}
