package app.navigation;

import android.content.Context;

import java.util.List;

/**
 * Lazily created singleton that stores a ConsentChecker, which reads and sets consent for a
 * Context, plus an enabled flag that starts false and a raw item list that starts null. Values are
 * stored and returned as given, and getObserver always returns null.
 */
public class SettingsStore {
    public static SettingsStore instance;
    public ConsentChecker checker;
    public boolean enabled = false;
    /**
     * A raw List with no element type; it stays null until setItems is called, and getItems
     * returns the same reference it was given.
     */
    public List items = null;

    public interface ConsentChecker {
        boolean isConsented(Context context);
        boolean setConsented(Context context, boolean consented);
    }

    public interface SettingsObserver {
    }

    public static SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    public List getItems() {
        return items;
    }

    public ConsentChecker getChecker() {
        return checker;
    }

    public SettingsObserver getObserver() {
        return null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setChecker(ConsentChecker checker) {
        this.checker = checker;
    }
}
