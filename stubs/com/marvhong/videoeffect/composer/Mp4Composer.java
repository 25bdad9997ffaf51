// Stand-in for the video effects library's filtered re-encoder. With no renderer it copies the
// source video to the destination unchanged.
package com.marvhong.videoeffect.composer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Mp4Composer {

    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onFailed(Exception e);
    }

    private final String src;
    private final String dst;
    private Listener listener;

    public Mp4Composer(String src, String dst) {
        this.src = src;
        this.dst = dst;
    }

    // Sets the filter to encode with: the copy ignores it.
    public void filter(com.marvhong.videoeffect.helper.MagicFilterType filter) {
    }

    public void listener(Listener listener) {
        this.listener = listener;
    }

    // Starts on a worker thread.
    public void start() {
        new Thread(() -> {
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                new File(dst).delete();
                listener.onFailed(e);
                return;
            }
            listener.onProgress(1.0);
            listener.onCompleted();
        }).start();
    }
}
