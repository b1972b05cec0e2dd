/*
 * Starts the backend, builds a plain host activity and launches LiveFloatActivity for the stored
 * tv1 domain. The intent the host started is then built into a real activity. The test waits for
 * the player under the activity's tag to become a LiveShiftPlayer before checking the on-air
 * label. It then presses back without the overlay permission and follows the dialog to the system
 * setting.
 */
package com.selveno.bdlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import backend.BackendServer;

import com.google.gson.Gson;
import com.selveno.bdlive.activity.LiveFloatActivity;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdviews.dialog.MyAlertDialog;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import playback.PlayerManager;
import player.LiveShiftPlayer;

/**
 * Live TV with the floating window: the channel plays what is on air; leaving it without the
 * overlay permission asks for it first and leads to the system setting.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFloatTest {

    @Test
    public void playsOnAirAndAsksForTheOverlayBeforeLeaving() throws Exception {
        BackendServer backend = BackendServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Domain tv = new Gson().fromJson(backend.store.find("domains", "id", "tv1"), Domain.class);
        // start records an intent on host; the next line builds the activity from that intent, as
        // the system would.
        LiveFloatActivity.start(tv, new ArrayList<>(), host, true);
        LiveFloatActivity live = Robolectric.buildActivity(LiveFloatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // PlayerManager is looked up by the page's tag; the wait ends once that player is a
        // LiveShiftPlayer, so the label check sees the playing state.
        LiveTests.waitFor(() -> PlayerManager.getInstance(live.tag).getPlayer() instanceof LiveShiftPlayer);
        assertTrue(LiveTests.texts(live.getWindow().getDecorView()).contains("直播中"));

        // The overlay permission is never granted here, so the back key meets it missing and shows
        // the dialog instead of leaving.
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MyAlertDialog dialog = (MyAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请开启悬浮窗权限，以在退出页面后使用悬浮窗继续播放", dialog.messageView.getText().toString());
        // The page must stay open while the dialog waits for an answer.
        assertFalse(live.isFinishing());
        dialog.confirmView.performClick();
        // Confirming starts the overlay permission screen from the live activity, not from host.
        Intent settings = shadowOf(live).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.getAction());
    }
}
