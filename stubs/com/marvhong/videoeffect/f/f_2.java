// Stand-in for the video effects library's filtered re-encoder. With no renderer it copies the
// source video to the destination unchanged.
package com.marvhong.videoeffect.f;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class f_2 {

    public interface b_2 {
        void a(double progress);

        void b();

        void c(Exception e);
    }

    private final String src;
    private final String dst;
    private b_2 listener;

    public f_2(String src, String dst) {
        this.src = src;
        this.dst = dst;
    }

    // Sets the filter to encode with: the copy ignores it.
    public void n(com.marvhong.videoeffect.h.b_2 filter) {
    }

    public void r(b_2 listener) {
        this.listener = listener;
    }

    // Starts on a worker thread.
    public void s() {
        new Thread(() -> {
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                new File(dst).delete();
                listener.c(e);
                return;
            }
            listener.a(1.0);
            listener.b();
        }).start();
    }
}
