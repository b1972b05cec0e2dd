/*
 * A single callback with no arguments, so the listener must read the new screen state itself.
 */
package listener;

/**
 * Told by a VideoView each time it enters or leaves full screen.
 */
public interface ChangeScreenListener {
    void onChangeScreen();
}
