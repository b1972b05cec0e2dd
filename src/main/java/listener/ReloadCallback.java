/*
 * Only reload is required; onShown and onHidden default to doing nothing.
 */
package listener;

/**
 * Lets a screen reload its source (for example a new signed URL) when the panel's retry button is
 * pressed; the panels also tell it when they are shown and hidden.
 */
public interface ReloadCallback {
    void reload();

    default void onShown() {
    }

    default void onHidden() {
    }
}
