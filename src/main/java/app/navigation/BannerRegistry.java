package app.navigation;

/**
 * Lazily created singleton whose getListener always returns null; BannerEntry declares no members.
 * UrlRouter touches it while its class initializes.
 */
public class BannerRegistry {
    public static BannerRegistry instance;

    public interface BannerEntry {
    }

    public static BannerRegistry getInstance() {
        if (instance == null) {
            instance = new BannerRegistry();
        }
        return instance;
    }

    public BannerEntry getListener() {
        return null;
    }
}
