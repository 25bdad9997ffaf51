package io.microshow.rxffmpeg;

/**
 * Stand-in for RxFFmpeg's RxFFmpegProgress: percent done and the output time reached, in ms.
 */
public class RxFFmpegProgress {

    public final int progress;
    public final long progressTime;

    public RxFFmpegProgress(int progress, long progressTime) {
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
