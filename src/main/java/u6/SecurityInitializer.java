/*
 * Installs MyCrashHandler once per process as the default handler for uncaught exceptions.
 */
package u6;

import android.app.Application;
import android.content.Context;

import com.selveno.bdbase.MyCrashHandler;

/**
 * Set-up that every screen needs before it runs: the crash handler, installed once per process,
 * which keeps a crash report and ends the app cleanly.
 */
public final class SecurityInitializer {
    public static volatile boolean installed;

    private SecurityInitializer() {
    }

    public static synchronized void init(Context context) {
        if (installed) {
            return;
        }
        // The flag is set under the class lock before installing, so repeated calls from every
        // screen do nothing after the first.
        installed = true;
        // The handler gets the Application cast from the application context and replaces any
        // default handler set before.
        Thread.setDefaultUncaughtExceptionHandler(new MyCrashHandler((Application) context.getApplicationContext()));
    }
}
