/*
 * Turns the debug flag on, installs the app's uncaught-exception handler through
 * SecurityInitializer and passes an exception to it directly. The test then checks three effects
 * in order: a trace file under crashLog, a toast, and, only after the main looper is advanced by
 * about three seconds, that the tracked screen is finishing.
 */
package com.selveno.bdbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import a2.ActivityTracker;
import u6.SecurityInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCrashHandlerTest {

    /**
     * An uncaught exception, with the handler that every screen installs: in debug mode the trace
     * is saved, a toast tells the user, and the app's screens close 3 s later.
     */
    @Test
    public void crashIsLoggedToldAndEndsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the flag synchronously, so it is stored before the handler is installed.
        app.getSharedPreferences("build", 0).edit().putBoolean("debug", true).commit();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is registered with ActivityTracker, and the last check expects this screen to
        // be finishing.
        ActivityTracker.getInstance().register(screen);
        // installed is reset before init so the handler is installed for this test too.
        SecurityInitializer.installed = false;
        SecurityInitializer.init(app);

        // The default handler is called directly on the test thread instead of letting an
        // exception escape.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        File logDir = app.getExternalFilesDir("crashLog");
        String log = null;
        // The log and the toast may arrive from another thread, so the loop polls for up to 6000
        // tries of 10 ms (about 60 s). It reads only the first file, and only once that file has
        // content.
        for (int i = 0; i < 6000 && (log == null || ShadowToast.getLatestToast() == null); i++) {
            File[] logs = logDir.listFiles();
            if (logs != null && logs.length > 0 && logs[0].length() > 0) {
                log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
            }
            Thread.sleep(10);
        }
        assertTrue(log.contains("IllegalStateException: boom"));
        assertEquals("程序发生了点小意外，即将关闭... ", ShadowToast.getTextOfLatestToast());
        // Right after the crash the screen is still open, because the close is delayed.
        assertTrue(!screen.isFinishing());

        // Each pass advances the main looper by 100 ms, so the 3 s delay runs out after about 30
        // passes; 3000 passes is only an upper bound.
        for (int i = 0; i < 3000 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(screen.isFinishing());
    }
}
