package util;

import android.app.Application;
import android.util.Log;

/**
 * Logs an error that a screen caught and went on after.
 */
public class ErrorReporter {
    public final Application application;

    public ErrorReporter(Application application) {
        this.application = application;
    }

    public void report(Throwable throwable) {
        Log.e(application.getPackageName(), "caught: " + throwable.getMessage(), throwable);
    }
}
