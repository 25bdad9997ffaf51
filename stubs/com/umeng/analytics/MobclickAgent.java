package com.umeng.analytics;

/**
 * Stand-in for the Umeng SDK's MobclickAgent: analytics are not part of this build, so nothing is collected.
 */
public final class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
