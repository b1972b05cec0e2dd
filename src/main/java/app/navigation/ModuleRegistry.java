package app.navigation;

/**
 * Lazily created singleton whose getListener always returns null; RegistryEntry declares no
 * members. UrlRouter touches it while its class initializes.
 */
public class ModuleRegistry {
    public static ModuleRegistry instance;

    public interface RegistryEntry {
    }

    public static ModuleRegistry getInstance() {
        if (instance == null) {
            instance = new ModuleRegistry();
        }
        return instance;
    }

    public RegistryEntry getListener() {
        return null;
    }
}
