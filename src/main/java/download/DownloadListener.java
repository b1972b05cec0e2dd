/*
 * onStart comes first, then onProgress per chunk, ending with onComplete or onError; either ending
 * may come without onStart.
 */
package download;

/**
 * Progress and outcome of a Downloader download; called on the download thread.
 */
public interface DownloadListener {
    /**
     * The download has begun; size is the file's length, -1 when the server does not tell.
     */
    void onStart(long size);

    /**
     * percent is downloaded*100/total, 0 when total is unknown; e.g. 4096 of 8192 bytes gives 50.
     */
    void onProgress(int percent, long downloaded, long total);

    /**
     * @param result the downloaded File
     */
    void onComplete(Object result);

    void onError(String err);
}
