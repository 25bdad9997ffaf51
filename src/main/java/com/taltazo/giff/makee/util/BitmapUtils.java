/*
 * Three static bitmap helpers, each of which allocates or writes and then hands back the result;
 * callers own the bitmaps returned and the files written.
 */
package com.taltazo.giff.makee.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving, merging and capturing bitmaps.
 */
public class BitmapUtils {

    /**
     * Writes the bitmap as a PNG with a new name into dir and returns its path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String dir) {
        File file = new File(dir, CacheUtils.newFileName() + ".png");
        // On an IOException the stack trace is printed and the path is still returned, so the file
        // at that path may be missing or incomplete.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * A new bitmap of base's size: backgroundColor, then base, then overlay stretched to base's size.
     */
    public static Bitmap mergeBitmap(Bitmap base, Bitmap overlay, int backgroundColor) {
        // ARGB_8888 takes 4 bytes per pixel; for example, 1080 x 1920 needs about 8 MB.
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(backgroundColor);
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(overlay, null, new Rect(0, 0, base.getWidth(), base.getHeight()), null);
        return result;
    }

    public static Bitmap viewToBitmap(View view) {
        // A view that has not been laid out has width or height 0, and createBitmap throws for a
        // zero size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
