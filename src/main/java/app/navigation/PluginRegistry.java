package app.navigation;

/**
 * Lazily created singleton whose getListener always returns null; PluginEntry declares no members.
 * UrlRouter touches it while its class initializes.
 */
public class PluginRegistry {
    public static PluginRegistry instance;

    public interface PluginEntry {
    }

    public static PluginRegistry getInstance() {
        if (instance == null) {
            instance = new PluginRegistry();
        }
        return instance;
    }

    public PluginEntry getListener() {
        return null;
    }
}
