/*
 * Stand-in for the CSJ (Pangle) ad SDK with mediation, com.bytedance.sdk.openadsdk, which no
 * registry serves. Only the members GroMoreAdapter and its SplashActivity call. Every ad loads at
 * once, shows at once and closes at once; a rewarded video reports its reward.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public String codeId;
    public int orientation = 1;
    public int width;
    public int height;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
