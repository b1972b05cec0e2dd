/*
 * Four callbacks are required; error defaults to doing nothing, so implementers may skip it.
 */
package listener;

/**
 * State changes of a LegacyPlayerManager's player, for screens without a VideoView.
 */
public interface PlayerStateListener {
    void start();

    void pause();

    void complete();

    void prepared();

    /** The player failed (ERROR). */
    default void error() {
    }
}
