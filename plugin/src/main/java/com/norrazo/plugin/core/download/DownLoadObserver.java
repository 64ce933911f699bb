/*
 * Base RxJava observer for downloads: it keeps the subscription handle and the latest emitted task
 * and prints errors, and subclasses override these methods and call super.
 */
package com.norrazo.plugin.core.download;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/** 下载的回调方法 **/
public class DownLoadObserver implements Observer<DownloadTask> {

    /**
     * Holds the most recent task from onNext and stays null until the first emission.
     */
    protected DownloadTask downloadInfo;
    protected Disposable d;

    @Override
    public void onSubscribe(Disposable d) {
        this.d = d;
    }

    // 保存最新的下载任务状态
    @Override
    public void onNext(DownloadTask downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    // 当下载过程中出现异常时，打印异常
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
