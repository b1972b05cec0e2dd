/*
 * Each test starts the test backend and an activity, puts a callback in UpdateChecker's static
 * callback slot, calls check, and waits with waitFor until onUpdate has counted the end of that
 * check. Rows added to the backend store's appVersions or notices table decide what the check
 * finds, and they are removed at the end of the test. A manual check (true) either reports to
 * onLatestVersion or opens NewVersionDialog, while the automatic check (false) stores a new notice
 * in the notice preferences.
 */
package update;

import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.google.gson.JsonObject;
import com.selveno.bdbase.view.NewVersionDialog;
import com.selveno.bdconnector.data.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

/**
 * The update check against the backend stand-in: a newer version opens the update dialog, a check
 * the user asked for that finds none says so, and a new notice is stored once for the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    public BackendServer backend;
    public Activity activity;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aNewerVersionOpensTheDialogAndAManualCheckOtherwiseSaysLatest() throws Exception {
        // AtomicInteger counters, because the callbacks fire when a check finishes rather than on
        // the test's own line, and the test polls them through waitFor.
        AtomicInteger latest = new AtomicInteger();
        AtomicInteger done = new AtomicInteger();
        UpdateChecker.setCallback(new UpdateChecker.UpdateCallback() {
            @Override
            public void onLatestVersion() {
                latest.incrementAndGet();
            }

            @Override
            public void onUpdate() {
                done.incrementAndGet();
            }
        });
        // With no appVersions row nothing is newer, so a manual check calls onLatestVersion once
        // and shows no dialog.
        UpdateChecker.check(activity, true);
        waitFor(() -> done.get() == 1);
        assertEquals(1, latest.get());
        assertNull(ShadowDialog.getLatestDialog());

        JsonObject version = new JsonObject();
        version.addProperty("externalEdit", "1.10");
        version.addProperty("content", "新版本");
        version.addProperty("mforce", 0);
        // externalEdit 1.10 is read as the version name the dialog shows, and onLatestVersion is
        // not called a second time.
        backend.store.table("appVersions").add(version);
        UpdateChecker.check(activity, true);
        waitFor(() -> done.get() == 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NewVersionDialog);
        assertEquals("1.10", ((NewVersionDialog) dialog).versionNameText.getText().toString());
        assertEquals(1, latest.get());
        backend.store.table("appVersions").remove(version);
    }

    @Test
    public void aNewNoticeIsStoredOnce() throws Exception {
        AtomicInteger done = new AtomicInteger();
        // Only onUpdate is overridden, so UpdateCallback must already implement onLatestVersion
        // for this to compile.
        UpdateChecker.setCallback(new UpdateChecker.UpdateCallback() {
            @Override
            public void onUpdate() {
                done.incrementAndGet();
            }
        });
        JsonObject notice = new JsonObject();
        notice.addProperty("id", "n9");
        notice.addProperty("text", "系统维护通知");
        notice.addProperty("url", "bdy://page?id=2");
        backend.store.table("notices").add(notice);

        // An automatic check stores a new notice's text, and a time, under the notice preferences.
        UpdateChecker.check(activity, false);
        waitFor(() -> done.get() == 1);
        assertEquals("系统维护通知", SharedPreferencesUtil.getString2(activity, "notice", "text"));
        assertTrue(SharedPreferencesUtil.getString2(activity, "notice", "time") != null);

        // the main screen clears the time once it has shown the notice; the same notice stays shown
        SharedPreferencesUtil.clearPreference(activity, "notice", "time");
        // The id n9 is the same as before, so the notice is not new and the time cleared above is
        // not written back.
        UpdateChecker.check(activity, false);
        waitFor(() -> done.get() == 2);
        assertNull(SharedPreferencesUtil.getString2(activity, "notice", "time"));
        backend.store.table("notices").remove(notice);
    }
}
