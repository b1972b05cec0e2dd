/*
 * Keeps one shared ToastHelper, made on the first getInstance call without locking. Its
 * ToastListener declares no methods.
 */
package app.navigation;

/**
 * Lazily created singleton whose getListener always returns null.
 */
public class ToastHelper {
    public static ToastHelper instance;

    public interface ToastListener {
    }

    public static ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    public ToastListener getListener() {
        return null;
    }
}
