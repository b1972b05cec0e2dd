package download;

/**
 * Progress and outcome of a DownloadUtil download; called on the download thread.
 */
public interface DownloadCallback extends DownloadListener {
}
