/*
 * Shows short toasts on the stored application context from any thread, posting to the main looper
 * when called off it.
 */
package toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts on the application context, from any thread. Every BaseActivity calls init, so
 * show works once the first screen is up.
 */
public class ToastUtil {

    public static Context appContext;

    public static void init(Context context) {
        if (context != null) {
            // The application context is stored, not the caller's context. A null argument leaves
            // any earlier context in place.
            appContext = context.getApplicationContext();
        }
    }

    public static void show(final String message) {
        // An empty text or a missing context shows nothing.
        if (appContext == null || TextUtils.isEmpty(message)) {
            return;
        }
        // On the main thread the toast shows at once; other threads post it to the main looper, so
        // it appears after the current main-thread work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
