/*
 * Lazily created singleton whose getListener returns null in every case. CrashListener declares no
 * methods.
 */
package app.navigation;

/**
 * 崩溃监听器
 */
public class CrashHelper {

    public CrashHelper() {}

    public static CrashHelper instance;

    public static CrashHelper getInstance() {
        if(instance == null) instance = new CrashHelper();
        return instance;
    }

    public CrashListener getListener() {
        return null;
    }

    public interface CrashListener {

    }
}
