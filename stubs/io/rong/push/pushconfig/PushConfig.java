// Stand-in for io.rong.push.pushconfig.PushConfig (RongCloud Push, not served): which push channels are on.
package io.rong.push.pushconfig;

public class PushConfig {
    boolean rongPush, hwPush, vivoPush;
    String miAppId, miAppKey, oppoAppKey, oppoAppSecret;

    public boolean isRongPushEnabled() {
        return rongPush;
    }

    public static class Builder {
        private final PushConfig config = new PushConfig();

        public Builder enableRongPush(boolean enable) {
            config.rongPush = enable;
            return this;
        }

        public Builder enableHWPush(boolean enable) {
            config.hwPush = enable;
            return this;
        }

        public Builder enableMiPush(String appId, String appKey) {
            config.miAppId = appId;
            config.miAppKey = appKey;
            return this;
        }

        public Builder enableOppoPush(String appKey, String appSecret) {
            config.oppoAppKey = appKey;
            config.oppoAppSecret = appSecret;
            return this;
        }

        public Builder enableVivoPush(boolean enable) {
            config.vivoPush = enable;
            return this;
        }

        public PushConfig build() {
            return config;
        }
    }
}
