/*
 * Lazily created singleton whose getListener returns null in every case. PushListener declares no
 * methods.
 */
package app.navigation;

public class PushHelper {

    public PushHelper() {}

    public static PushHelper instance;

    public static PushHelper getInstance() {
        if(instance == null) instance = new PushHelper();
        return instance;
    }

    public PushListener getListener() {
        return null;
    }

    public interface PushListener {

    }
}
