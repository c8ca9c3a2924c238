/*
 * Stand-in for the CSJ (Pangle) ad SDK with mediation, com.bytedance.sdk.openadsdk, which no
 * registry serves. Only the members GroMoreAdapter and its SplashActivity call. Every ad loads at
 * once, shows at once and closes at once; a rewarded video reports its reward.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public String appId;
    public boolean useMediation;
    public boolean debug;
    public TTCustomController customController;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            config.useMediation = useMediation;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder customController(TTCustomController controller) {
            config.customController = controller;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
