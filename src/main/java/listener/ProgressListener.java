/*
 * All four callbacks are abstract, so every implementer must provide each one, even if it is
 * empty.
 */
package listener;

/**
 * Progress, buffering and info of a LegacyPlayerManager's player.
 */
public interface ProgressListener {
    void progress(int action, long progress, long total);

    void bufferUpdate(int percent);

    void info(int what, int extra);

    void onSeekComplete();
}
