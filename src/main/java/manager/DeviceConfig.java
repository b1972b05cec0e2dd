package manager;

/**
 * What this device offers the player. Casting to a TV needs a projection engine, which the app
 * does not ship, so the cast button stays hidden.
 */
public class DeviceConfig {
    private static final DeviceConfig INSTANCE = new DeviceConfig();

    public static DeviceConfig getInstance() {
        return INSTANCE;
    }

    public static DeviceConfig get() {
        return INSTANCE;
    }

    public boolean isProjectionSupported() {
        return false;
    }

    public boolean supportsProjection() {
        return isProjectionSupported();
    }

    public boolean isProjectionEnabled() {
        return isProjectionSupported();
    }
}
