/*
 * Mutable description of one download, shared between the caller, DownloadManager's io thread and
 * the observer on the main thread.
 */
package com.norrazo.plugin.core.download;

/**
 * One file to download: its address, where it goes (directory + filename) and the progress in
 * percent that DownloadManager updates.
 */
public class DownloadTask {
    private final String url;
    /**
     * DownloadManager joins directory and filename into the target path, so set both before
     * calling download.
     */
    private String directory;
    private String filename;
    /**
     * Whole percent from 0 to 100. It is written on the io thread and read on the main thread.
     */
    private int progress;

    public DownloadTask(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
