/*
 * Starts the command as a separate process, discards its standard output and reads standard error
 * one character at a time, cutting lines at carriage returns and newlines. The first nonzero
 * Duration match fixes the total length in ms. Each time= match becomes a progress item whose
 * percent is capped at 100, or 0 while no length is known. A shared AtomicBoolean lets disposal or
 * process exit, whichever comes first, decide the outcome.
 */
package io.microshow.rxffmpeg;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.reactivestreams.Subscriber;

/**
 * Stand-in for RxFFmpeg's RxFFmpegInvoke: runs the command with the system's ffmpeg program
 * instead of the bundled native library.
 */
public final class RxFFmpegInvoke {

    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    /**
     * "Duration: 00:00:05.00" (the input's length) and "time=00:00:01.23" (output time reached).
     */
    private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /**
     * Runs on the io scheduler and delivers on the main thread. Exit code 0 completes, any other
     * is an error whose message is ffmpeg's last stderr line. Disposing while ffmpeg runs kills it
     * and calls onCancel on an RxFFmpegSubscriber.
     */
    public Flowable<RxFFmpegProgress> runCommandRxJava(final String[] command) {
        return new Flowable<RxFFmpegProgress>() {
            @Override
            protected void subscribeActual(final Subscriber<? super RxFFmpegProgress> subscriber) {
                Flowable.<RxFFmpegProgress>create(emitter -> {
                    try {
                        run(command, emitter, subscriber);
                    } catch (Exception e) {
                        emitter.tryOnError(e);
                    }
                }, BackpressureStrategy.BUFFER)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber);
            }
        };
    }

    private static void run(String[] command, FlowableEmitter<RxFFmpegProgress> emitter, Subscriber<?> subscriber)
            throws IOException, InterruptedException {
        final Process process = new ProcessBuilder(command)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start();
        final AtomicBoolean running = new AtomicBoolean(true);
        emitter.setCancellable(() -> {
            if (running.compareAndSet(true, false)) {
                process.destroy();
                if (subscriber instanceof RxFFmpegSubscriber) {
                    AndroidSchedulers.mainThread().scheduleDirect(((RxFFmpegSubscriber) subscriber)::onCancel);
                }
            }
        });
        String lastLine = "";
        long duration = 0;
        try (Reader err = new InputStreamReader(process.getErrorStream())) {
            StringBuilder line = new StringBuilder();
            // ffmpeg ends its progress lines with '\r', the others with '\n'
            for (int c = err.read(); c != -1; c = err.read()) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                if (line.length() == 0) {
                    continue;
                }
                lastLine = line.toString();
                line.setLength(0);
                Matcher m = TIME.matcher(lastLine);
                if (!m.find()) {
                    continue;
                }
                long ms = (long) ((Long.parseLong(m.group(2)) * 3600 + Long.parseLong(m.group(3)) * 60
                        + Double.parseDouble(m.group(4))) * 1000);
                if (m.group(1).startsWith("Duration")) {
                    if (duration == 0) {
                        duration = ms;
                    }
                } else {
                    int percent = duration > 0 ? (int) Math.min(100, ms * 100 / duration) : 0;
                    emitter.onNext(new RxFFmpegProgress(percent, ms));
                }
            }
            if (line.length() > 0) {
                lastLine = line.toString();
            }
        }
        int exitCode = process.waitFor();
        if (!running.compareAndSet(true, false)) {
            // disposed: onCancel was called
            return;
        }
        if (exitCode == 0) {
            emitter.onComplete();
        } else {
            emitter.onError(new Exception(lastLine));
        }
    }
}
