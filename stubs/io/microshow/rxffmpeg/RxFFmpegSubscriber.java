package io.microshow.rxffmpeg;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Stand-in for RxFFmpeg's RxFFmpegSubscriber: progress items go to onProgress, completion to
 * onFinish, a failure to onError(message). RxFFmpegInvoke calls onCancel when the subscriber is
 * disposed while ffmpeg still runs.
 */
public abstract class RxFFmpegSubscriber extends DisposableSubscriber<RxFFmpegProgress> {

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public void onNext(RxFFmpegProgress progress) {
        onProgress(progress.progress, progress.progressTime);
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    @Override
    public void onError(Throwable t) {
        onError(t.getMessage());
    }
}
