package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the Umeng SDK's UMConfigure: analytics are not part of this build, so init sends nothing.
 */
public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
