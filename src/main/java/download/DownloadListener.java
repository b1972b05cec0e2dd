package download;

/**
 * Progress and outcome of a Downloader download; called on the download thread.
 */
public interface DownloadListener {
    /**
     * The download is queued; the id tells it apart from others.
     */
    default void onStart(long downloadId) {
    }

    void onProgress(int percent, long downloaded, long total);

    default void onFileSize(long size) {
    }

    /**
     * @param result the downloaded File
     */
    void onComplete(Object result);

    void onError(String err);
}
