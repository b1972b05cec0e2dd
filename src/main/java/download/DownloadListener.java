package download;

/**
 * Progress and outcome of a Downloader download; called on the download thread.
 */
public interface DownloadListener {
    void onProgress(int percent, long downloaded, long total);

    void onFileSize(long size);

    /**
     * @param result the downloaded File
     */
    void onComplete(Object result);

    void onError(String err);
}
