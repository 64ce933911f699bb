/*
 * Streams an HTTP response body into a file on an RxJava io thread and delivers progress on the
 * Android main thread. download builds a cold Observable, so each subscription issues its own
 * OkHttp call. The body is copied through an 8 KB buffer, and the one DownloadTask is updated
 * before each emission. Disposing the subscription cancels the call through setCancellable. All
 * downloads share one OkHttpClient, held by the lazily built singleton.
 */
package com.norrazo.plugin.core.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a task's url into directory/filename on an io thread. The observer gets, on the main
 * thread, the task each time the whole percent changes (100 at the end), then onComplete; an HTTP
 * or IO failure goes to onError.
 */
public class DownloadManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DownloadManager instance;
    private final OkHttpClient client = new OkHttpClient();

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void download(final DownloadTask task, Observer<DownloadTask> observer) {
        Observable.create(new ObservableOnSubscribe<DownloadTask>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadTask> emitter) {
                Call call = client.newCall(new Request.Builder().url(task.getUrl()).build());
                // Disposing cancels the running call, so execute or read throws; tryOnError below
                // then drops that IOException quietly because the emitter is already disposed.
                emitter.setCancellable(call::cancel);
                // try-with-resources closes the response, and with it the body stream, on every
                // exit path, including the thrown HTTP failure.
                try (Response response = call.execute()) {
                    ResponseBody body = response.body();
                    // A non-2xx status or a missing body both end here; the message carries the
                    // status code.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("下载失败：HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length; progress then stays 0
                    // during the copy and jumps to 100 at the end.
                    long total = body.contentLength();
                    File file = new File(task.getDirectory(), task.getFilename());
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    long done = 0;
                    // The same task instance is mutated and re-emitted; an observer that keeps a
                    // reference sees later values, not a snapshot.
                    task.setProgress(0);
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            // Example: total 2,000,000 bytes and done 30,000 gives 30,000 * 100 /
                            // 2,000,000 = 1. done is a long, so done * 100 does not overflow on
                            // large files.
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            // Only a change in whole percent is emitted, and 100 is held back, so
                            // 100 is sent exactly once, after the file stream is closed.
                            if (progress != task.getProgress() && progress < 100) {
                                task.setProgress(progress);
                                emitter.onNext(task);
                            }
                        }
                    }
                    // Reached only after the output stream has been closed, so an emitted 100
                    // means the file is fully written.
                    task.setProgress(100);
                    emitter.onNext(task);
                    emitter.onComplete();
                } catch (IOException e) {
                    // Any IOException, from the status check, the network or the file write, ends
                    // the stream through onError.
                    emitter.tryOnError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                }))
                .subscribe(observer);
    }
}
