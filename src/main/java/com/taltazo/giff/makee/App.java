/*
 * Keeps the running Application in a static field so code without a Context can reach it, and
 * builds the storage folders on demand: each getter creates its folder if absent and returns its
 * absolute path.
 */
package com.taltazo.giff.makee;

import android.app.Application;
import android.os.Environment;

import java.io.File;

/**
 * @Description : 应用入口，提供各页面共用的存储目录
 */
public class App extends Application {

    /**
     * Set in onCreate, so getContext returns null before the application has been created.
     */
    private static App instance;

    public static App getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Made GIFs are saved here, and the main page lists this folder.
     */
    public String getSavePath() {
        return mkdirs(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GifMaker"));
    }

    /**
     * Edited frames and intermediate files; the editors empty it when they close.
     */
    public String getCachePath() {
        return mkdirs(new File(getCacheDir(), "edit"));
    }

    public String getFilesPath() {
        return mkdirs(getFilesDir());
    }

    private static String mkdirs(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
