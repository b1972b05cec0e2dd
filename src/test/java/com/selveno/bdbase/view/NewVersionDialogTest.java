/*
 * Binds a 2.0.0 Version whose uri points at a download on the backend, then taps "yes" on the
 * NewVersionDialog. It checks that the progress shows, reaches 100% with the bar full, and that an
 * APK install intent is started. The byte length of the downloaded file must match the bar's
 * maximum.
 */
package com.selveno.bdbase.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selveno.bdbase.R;
import com.selveno.bdbase.entity.Version;

import java.io.File;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewVersionDialogTest {

    /**
     * "Update" downloads the new version with the progress shown, then offers to install it.
     */
    @Test
    public void updateDownloadsWithProgressThenInstalls() throws Exception {
        BackendServer backend = BackendServer.start();
        // The download url is built on the backend's own host, so the request goes to the test
        // server.
        String uri = "https://" + backend.getHost() + "/cloud/apis/lnoa/api/fileData/download?id=fl1";
        // Gson fills the Version from JSON with the version name, content, uri and mforce 0.
        Version version = new Gson().fromJson("{\"externalEdit\":\"2.0.0\",\"content\":\"新功能\",\"uri\":\"" + uri + "\",\"mforce\":0}", Version.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewVersionDialog dialog = new NewVersionDialog(activity);
        dialog.bindVersion(version, activity);
        dialog.show();
        assertEquals("2.0.0", ((TextView) dialog.findViewById(R.id.version_name)).getText().toString());

        dialog.findViewById(R.id.yes).performClick();
        // The progress container shows as soon as the download starts, before any byte has
        // arrived.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress_container).getVisibility());
        // The yes button is visible again once the download ends, so the loop idles the main
        // looper, where progress updates are posted, for up to 6000 tries of 10 ms.
        for (int i = 0; i < 6000 && dialog.findViewById(R.id.yes).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.percent)).getText().toString());
        ProgressBar progress = dialog.findViewById(R.id.progress);
        assertTrue(progress.getMax() > 0);
        // A non-zero maximum with progress equal to it means the bar is full, matching the 100%
        // label.
        assertEquals(progress.getMax(), progress.getProgress());

        // the install starts from the download thread, right after the finish is posted
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The start is polled with the same bound, sleeping before each retry.
        for (int i = 0; i < 6000 && install == null; i++) {
            Thread.sleep(10);
            install = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(activity.getExternalFilesDir("update"), "download");
        // The saved file "download" in the update folder has exactly as many bytes as the bar's
        // maximum, so the maximum is the byte count.
        assertEquals(apk.length(), progress.getMax());
    }
}
