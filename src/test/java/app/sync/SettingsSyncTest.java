/*
 * Checks that SettingsSync.sync copies the server's readSettings record into the ShowSettings
 * display flags, and that a later sync picks up a change made to that record.
 */
package app.sync;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.selveno.webview.WebTests.await;

import android.content.Context;

import com.google.gson.JsonObject;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsSyncTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void startServer() throws Exception {
        backend = BackendServer.start();
    }

    /**
     * The display flags follow the server's settings, and a changed setting shows after the next
     * sync.
     */
    @Test
    public void syncStoresTheServersDisplaySettings() {
        JsonObject settings = backend.store.table("readSettings").get(0);
        settings.addProperty("videoRead", 0);
        SettingsSync.sync(context);
        // The flags are awaited rather than read at once, since sync may finish its work after it
        // returns; isArtRead turning true marks that the first sync has landed.
        await(() -> ShowSettings.isArtRead(context));
        assertTrue(ShowSettings.isVideoTime(context));
        assertFalse(ShowSettings.isVideoRead(context));

        // Setting videoRead to 1 on the same record must turn isVideoRead true after the next
        // sync, where 0 left it false.
        settings.addProperty("videoRead", 1);
        SettingsSync.sync(context);
        await(() -> ShowSettings.isVideoRead(context));
    }
}
