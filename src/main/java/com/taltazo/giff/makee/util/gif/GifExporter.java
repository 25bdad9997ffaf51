/*
 * Renders the frames one at a time onto a single reused w x h canvas bitmap, copies its pixels
 * into one reused int array and feeds them to the encoder, so memory stays at one canvas plus one
 * decoded frame. An undecodable frame or a write error deletes the partial file and returns null.
 */
package com.taltazo.giff.makee.util.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;
import com.taltazo.giff.makee.App;
import com.taltazo.giff.makee.util.CacheUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Writes the editor's frames as an animated GIF that loops forever, encoded with Square's gifencoder.
 */
public class GifExporter {

    /**
     * Each frame is fitted, keeping its ratio and centred, into w x h on backgroundColor,
     * and mark (may be null) is drawn over the whole canvas. Returns the GIF's path under the save
     * path, or null if a frame can't be decoded or the file can't be written.
     */
    public static String export(List<String> framePaths, Bitmap mark, int delayMs, int backgroundColor, int w, int h) {
        File file = new File(App.getContext().getSavePath(), CacheUtils.newFileName() + ".gif");
        Bitmap canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int[] pixels = new int[w * h];
        ImageOptions options = new ImageOptions().setDelay(delayMs, TimeUnit.MILLISECONDS);
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            // The last argument is the loop count, where 0 means repeat forever.
            GifEncoder encoder = new GifEncoder(out, w, h, 0);
            for (String path : framePaths) {
                Bitmap frame = BitmapFactory.decodeFile(path);
                if (frame == null) {
                    // The stream is closed before the delete so no open stream holds the file, and
                    // no partial GIF is left in the save folder.
                    out.close();
                    file.delete();
                    return null;
                }
                // Clearing for every frame stops the previous frame from showing through the bars
                // around a frame of a different shape.
                canvas.drawColor(backgroundColor);
                // The smaller scale keeps the whole frame inside the canvas: a 1000 x 500 frame on
                // a 400 x 400 canvas gives min(0.4, 0.8) = 0.4, so it is drawn 400 x 200, from y
                // 100 to 300.
                float fit = Math.min(w / (float) frame.getWidth(), h / (float) frame.getHeight());
                float fw = frame.getWidth() * fit;
                float fh = frame.getHeight() * fit;
                canvas.drawBitmap(frame, null, new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2), paint);
                // Recycled at once, so only one decoded frame is held at a time.
                frame.recycle();
                if (mark != null) {
                    canvas.drawBitmap(mark, null, new Rect(0, 0, w, h), paint);
                }
                // A stride of w packs the rows back to back, which is the layout addImage reads
                // when given width w.
                canvasBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                encoder.addImage(pixels, w, options);
            }
            encoder.finishEncoding();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }
}
