package listener;

/**
 * Lets a screen reload its source (for example a new signed URL) when the panel's retry button is
 * pressed. Callers override reload() or onReload(); the panels call reload().
 */
public interface ReloadCallback {
    default void reload() {
        onReload();
    }

    default void onReload() {
    }

    default void onShown() {
    }

    default void onHidden() {
    }
}
