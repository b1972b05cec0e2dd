/*
 * Lazily created singleton whose getListener returns null in every case. UpdateListener declares
 * no methods.
 */
package app.navigation;

public class UpdateHelper {

    public UpdateHelper() {}

    public static UpdateHelper instance;

    public static UpdateHelper getInstance() {
        if(instance == null) instance = new UpdateHelper();
        return instance;
    }

    public UpdateListener getListener() {
        return null;
    }

    public interface UpdateListener {

    }
}
