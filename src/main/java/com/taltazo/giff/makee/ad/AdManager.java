/*
 * Static wrappers over the ad SDK: init starts it with App.getContext, so it must run after
 * App.onCreate, and get returns the SDK's manager.
 */
package com.taltazo.giff.makee.ad;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.taltazo.giff.makee.App;

/**
 * Starts the ad SDK and hands out its manager.
 */
public class AdManager {

    public static void init() {
        TTAdSdk.init(App.getContext());
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
