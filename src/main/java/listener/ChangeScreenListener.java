package listener;

/**
 * Told by a VideoView each time it enters or leaves full screen. Callers override one of the two
 * names; the view calls both.
 */
public interface ChangeScreenListener {
    default void onChangeScreen() {
    }

    default void onScreenChanged() {
    }
}
