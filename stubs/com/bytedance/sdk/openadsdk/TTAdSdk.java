package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle (TTAd) SDK entry point. No network: its ads are local placeholders.
 */
public final class TTAdSdk {

    private TTAdSdk() {
    }

    public static void init(Context context) {
    }

    public static TTAdManager getAdManager() {
        return PlaceholderAdNative::new;
    }
}
