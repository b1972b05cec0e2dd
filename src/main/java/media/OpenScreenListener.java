/*
 * Callback with one method, invoked when the open-screen ad is over, whether its countdown ran out
 * or the user skipped it.
 */
package media;

/**
 * Told when the open-screen ad ends: its countdown ran out or the user skipped it.
 */
public interface OpenScreenListener {
    void onFinish();
}
