/*
 * init calls the App path getters only so that they create the edit cache folder and the public
 * GifMaker folder; the paths they return are dropped.
 */
package com.taltazo.giff.makee.common;

import com.taltazo.giff.makee.App;

/**
 * Prepares the folders the editors write into.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        App.getContext().getCachePath();
        App.getContext().getSavePath();
    }
}
