/* Stand-in for the KS (Kuaishou) ad SDK (com.kwad.sdk.api): a load request: slot id and count. */
package com.kwad.sdk.api;

public class KsScene {
    private long posId;
    private int adNum = 1;

    private KsScene() {}

    public long getPosId() {
        return posId;
    }

    public int getAdNum() {
        return adNum;
    }

    public static class Builder {
        private final KsScene scene = new KsScene();

        public Builder(long posId) {
            scene.posId = posId;
        }

        public Builder adNum(int adNum) {
            scene.adNum = Math.max(adNum, 1);
            return this;
        }

        public KsScene build() {
            return scene;
        }
    }
}
