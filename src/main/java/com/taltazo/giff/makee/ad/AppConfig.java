/*
 * Holds ad state in static fields, so the values last only as long as the process; the getters
 * return fixed ids.
 */
package com.taltazo.giff.makee.ad;

/**
 * Ad settings: the launcher's config request sets adsDisabled for this run.
 */
public class AppConfig {

    /**
     * Read by BaseActivity.showBanner, which loads no banner while this is true.
     */
    public static boolean adsDisabled = false;
    public static int sessionCounter = 0;
    public static int sessionAdCounter = 0;

    /**
     * The key the ad config is stored under on the config server.
     */
    public static String getConfigKey() {
        return "giff_ad_config";
    }

    public static String getSplashCodeId() {
        return "887000001";
    }
}
