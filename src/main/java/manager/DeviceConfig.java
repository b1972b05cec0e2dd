/*
 * Shares one instance that always answers false to isProjectionEnabled, so any code checking it
 * keeps projection off.
 */
package manager;

/**
 * Stand-in: what this device offers the player. Casting to a TV needs a projection engine (a
 * screen-cast SDK and a TV on the network), which the app does not ship and which can't be had
 * here, so projection is never enabled and the players' cast button stays hidden.
 */
public class DeviceConfig {
    /**
     * Created eagerly when the class loads.
     */
    private static final DeviceConfig INSTANCE = new DeviceConfig();

    public static DeviceConfig getInstance() {
        return INSTANCE;
    }

    public boolean isProjectionEnabled() {
        return false;
    }
}
