package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (TTAd) SDK's TTAdNative: loads ads for a slot.
 */
public interface TTAdNative {

    void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout);

    interface SplashAdListener {

        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
