package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (TTAd) SDK's TTAdConstant: ad interaction types.
 */
public final class TTAdConstant {

    public static final int INTERACTION_TYPE_BROWSER = 2;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    private TTAdConstant() {
    }
}
