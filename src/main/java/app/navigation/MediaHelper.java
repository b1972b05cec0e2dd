/*
 * Keeps one shared MediaHelper, made on the first getInstance call without locking. Its
 * MediaListener declares no methods.
 */
package app.navigation;

/**
 * Lazily created singleton whose getListener always returns null.
 */
public class MediaHelper {
    public static MediaHelper instance;

    public interface MediaListener {
    }

    public static MediaHelper getInstance() {
        if (instance == null) {
            instance = new MediaHelper();
        }
        return instance;
    }

    public MediaListener getListener() {
        return null;
    }
}
