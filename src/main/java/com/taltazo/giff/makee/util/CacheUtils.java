/*
 * Static file helpers. newFileName is the only one with state: a last-millisecond and counter pair
 * shared by all callers and guarded by the class lock, so concurrent callers within one
 * millisecond get distinct counters.
 */
package com.taltazo.giff.makee.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * File helpers: sharing, deleting, new file names and emptying a folder.
 */
public class CacheUtils {

    private static final String AUTHORITY = "com.taltazo.giff.makee.fileprovider";

    private static long lastTime;
    private static int counter;

    public static void shareFile(Context context, String path) {
        // The file must lie under a folder that the FileProvider with this authority is set to
        // share, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/gif");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享");
        context.startActivity(chooser);
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /**
     * A name without extension, e.g. "1700000000000_0"; the counter tells apart names made in the
     * same millisecond.
     */
    public static synchronized String newFileName() {
        long now = System.currentTimeMillis();
        // For example, three calls at 1700000000005 give _0, _1 and _2, and the next millisecond
        // resets the counter to _0.
        if (now == lastTime) {
            counter++;
        } else {
            lastTime = now;
            counter = 0;
        }
        return now + "_" + counter;
    }

    /**
     * Deletes the files in dir and keeps dir itself.
     */
    public static void clearDirectory(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
