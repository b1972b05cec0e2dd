/*
 * Lazy singleton with one Context slot: init stores the context as given, release nulls it, and
 * readers of context get null before init or after release.
 */
package settings;

import android.content.Context;

/**
 * Holds the application context while app-wide theming (ThemeManager) is switched on, and lets it
 * go when it is switched off.
 */
public class AppSettings {
    public static AppSettings instance;
    public Context context;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void release() {
        context = null;
    }
}
