package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (TTAd) SDK's AdSlot: an ad request, which the placeholder ads don't read.
 */
public class AdSlot {

    public static class Builder {

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
