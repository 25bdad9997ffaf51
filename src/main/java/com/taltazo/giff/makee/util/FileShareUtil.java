/*
 * Each loader starts a new Thread that builds a fresh list and then posts it back through the
 * activity's runOnUiThread, so listeners run on the main thread and may touch views. Deletion is
 * followed by a media scan so the gallery catches up, and the format helpers turn milliseconds
 * into mm:ss text.
 */
package com.taltazo.giff.makee.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.taltazo.giff.makee.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Lists local media (a folder's GIFs, or the MediaStore's images, audio and video), deletes it and
 * formats durations. Lists are read on a background thread and handed back on the main thread.
 */
public class FileShareUtil {

    public interface OnMediaLoadedListener {
        void onLoaded(ArrayList<MediaModel> list);
    }

    /**
     * The .gif files of dir, newest first.
     */
    public static void loadMediaList(final Activity activity, final String dir, final OnMediaLoadedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<MediaModel> list = new ArrayList<>();
                File[] files = new File(dir).listFiles();
                if (files != null) {
                    // Sorting by lastModified in descending order before filtering puts the newest
                    // GIF first; files with equal times keep the order listFiles gave, which is
                    // not fixed.
                    Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                    for (File file : files) {
                        // Lower-casing with Locale.ROOT also matches .GIF and avoids locale rules
                        // such as the Turkish dotted i.
                        if (file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(".gif")) {
                            list.add(new MediaModel(file.getAbsolutePath(), file.getName(), 0, ""));
                        }
                    }
                }
                deliver(activity, listener, list);
            }
        }).start();
    }

    public static void loadImages(Activity activity, OnMediaLoadedListener listener) {
        query(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, listener);
    }

    public static void loadAudios(Activity activity, OnMediaLoadedListener listener) {
        query(activity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1, listener);
    }

    public static void loadVideos(Activity activity, OnMediaLoadedListener listener) {
        query(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2, listener);
    }

    private static void query(final Activity activity, final Uri uri, final int flag, final OnMediaLoadedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<MediaModel> list = new ArrayList<>();
                // Images get no duration column; audio and video ask for a third column, which is
                // later read by index 2.
                String[] projection = flag == 0
                        ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME}
                        : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.DURATION};
                // Newest added first; a provider can return a null cursor, and that case yields an
                // empty list.
                Cursor cursor = activity.getContentResolver().query(uri, projection, null, null,
                        MediaStore.MediaColumns.DATE_ADDED + " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Columns are read by their position in the projection: 0 is the path, 1
                        // the name, 2 the duration in ms.
                        String duration = flag == 0 ? "" : formatDuration(cursor.getLong(2));
                        list.add(new MediaModel(cursor.getString(0), cursor.getString(1), flag, duration));
                    }
                    cursor.close();
                }
                deliver(activity, listener, list);
            }
        }).start();
    }

    private static void deliver(Activity activity, final OnMediaLoadedListener listener, final ArrayList<MediaModel> list) {
        // Hands the list to the main thread, so the listener is never called on the worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onLoaded(list);
            }
        });
    }

    /**
     * Deletes the file; the media scanner then drops it from the gallery.
     */
    public static void deleteFile(Context context, String path) {
        // The scan runs even when the delete fails, so the gallery rechecks the path either way.
        new File(path).delete();
        notifyGallery(context, path);
    }

    /**
     * "mm:ss", e.g. 65000 gives "01:05".
     */
    public static String formatDuration(long ms) {
        // Integer division drops the remainder: 65999 ms is 65 s and gives 01:05. Minutes are not
        // capped at 59, so 3725000 ms gives 62:05.
        long seconds = ms / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * prefix followed by the length of the selection from left to right, e.g. ("", 7000, 2000)
     * gives "00:05".
     */
    public static String formatRange(String prefix, long right, long left) {
        // The length is right minus left in ms, which is why right comes first among the
        // arguments.
        return prefix + formatDuration(right - left);
    }

    /**
     * Lets the gallery see a new or deleted file.
     */
    public static void notifyGallery(Context context, String path) {
        // With null mime types the scanner works the type out from the file, and the null callback
        // means the caller is not told when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
