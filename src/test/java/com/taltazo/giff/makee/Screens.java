/*
 * Lets Robolectric tests wait for work that runs on other threads. Each step idles the paused main
 * looper through 50 ms of its clock and then sleeps 10 ms of real time, so callbacks that worker
 * threads post get delivered. waitForStart and waitFor poll between steps until a wall-clock
 * deadline passes. shot renders an activity's decor view into a PNG file.
 */
package com.taltazo.giff.makee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Drives the main looper while background work (HTTP, ffmpeg, encoding) runs, and writes screens.
 */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper (advancing its clock) until the activity starts another one. */
    public static Intent waitForStart(Activity activity, long maxMillis) {
        // The deadline is wall-clock time, not looper time, because the background work it waits
        // for runs in real time.
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            step();
        }
        return null;
    }

    /** Runs the main looper until the condition holds or time is up. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            step();
        }
        // Checked once more after the deadline, so a condition that became true during the last
        // step still counts.
        return condition.getAsBoolean();
    }

    private static void step() {
        // Advancing the looper clock fires delayed messages, and the real sleep gives worker
        // threads time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Draws the activity's window into a PNG. */
    public static File shot(Activity activity, File dir, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Math.max(1, …) keeps the size positive for a view that has not been laid out, since
        // createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
