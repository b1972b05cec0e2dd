/*
 * A single callback that receives the width and the height as two ints, in that order.
 */
package listener;

/**
 * Receives the decoded video size from the player of one PlayerManager.
 */
public interface VideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}
