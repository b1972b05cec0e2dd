/*
 * Lazily created singleton whose getListener returns null in every case. ThemeListener declares no
 * methods.
 */
package app.navigation;

public class ThemeHelper {

    public ThemeHelper() {}

    public static ThemeHelper instance;

    public static ThemeHelper getInstance() {
        if(instance == null) instance = new ThemeHelper();
        return instance;
    }

    public ThemeListener getListener() {
        return null;
    }

    public interface ThemeListener {

    }
}
