/*
 * Singleton holding one ShortcutListener, which onCircleRegion hands a context and a region ID.
 */
package app.navigation;

import android.content.Context;

public class ShortcutHelper {

    public ShortcutHelper() {}

    public static ShortcutHelper instance;

    public static ShortcutHelper getInstance() {
        if(instance == null) instance = new ShortcutHelper();
        return instance;
    }

    /**
     * Null until setListener runs, so callers of getListener must check it before use.
     */
    public ShortcutListener listener;

    public ShortcutListener getListener() {
        return listener;
    }

    public void setListener(ShortcutListener listener) {
        this.listener = listener;
    }

    public interface ShortcutListener {
        void onCircleRegion(Context context, String regionId);
    }
}
