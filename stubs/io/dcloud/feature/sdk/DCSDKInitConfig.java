// Stand-in for DCloud uni-MP's io.dcloud.feature.sdk.DCSDKInitConfig.
package io.dcloud.feature.sdk;

public class DCSDKInitConfig {
    public final String customOAID;
    public final boolean enableBackground;
    public final boolean capsule;

    DCSDKInitConfig(Builder b) {
        customOAID = b.customOAID;
        enableBackground = b.enableBackground;
        capsule = b.capsule;
    }

    public static class Builder {
        private String customOAID;
        private boolean enableBackground;
        private boolean capsule = true;

        public Builder setCustomOAID(String oaid) {
            customOAID = oaid;
            return this;
        }

        public Builder setEnableBackground(boolean enable) {
            enableBackground = enable;
            return this;
        }

        public Builder setCapsule(boolean capsule) {
            this.capsule = capsule;
            return this;
        }

        public DCSDKInitConfig build() {
            return new DCSDKInitConfig(this);
        }
    }
}
