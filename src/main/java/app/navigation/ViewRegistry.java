package app.navigation;

/**
 * Lazily created singleton whose getListener always returns null; ViewEntry declares no members,
 * and the class offers no setter.
 */
public class ViewRegistry {
    public static ViewRegistry instance;

    public interface ViewEntry {
    }

    public static ViewRegistry getInstance() {
        if (instance == null) {
            instance = new ViewRegistry();
        }
        return instance;
    }


    public ViewEntry getListener() {
        return null;
    }
}
