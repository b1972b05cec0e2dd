/*
 * Starts the digital player through its static start() from a host activity and builds the started
 * screen with started(). It reaches the player through the PlayerManager keyed by the simple name.
 * After the adapter reports state 3, the panel's centre button must pause. The full-screen button,
 * pressed while already full screen, must then finish the activity.
 */
package com.selveno.bdarticles.activity;

import static com.selveno.bdarticles.VideoTests.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.selveno.bdplayer.R;
import com.selveno.bdplayer.view.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import playback.PlayerManager;
import player.ExoPlayerAdapter;

/**
 * The digital full-screen player: it plays the stream it is given full screen, pauses from its
 * panel, and its full-screen button, already full screen, closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalPlayerActivityTest {

    @Test
    public void playsFullScreenAndClosesFromItsPanel() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DigitalPlayerActivity.start(home, Uri.parse("https://app.cloud.example/live/digital.m3u8"), "数字人直播");
        DigitalPlayerActivity player = started(DigitalPlayerActivity.class);
        // The key is the simple name, not a full class name, and it must match the one the
        // activity uses.
        PlayerManager manager = PlayerManager.getInstance("DigitalPlayerActivity");
        VideoView full = manager.getVideoView();
        assertEquals(VideoView.PlayMode.FULLSCREEN, full.getWindowType());
        // String.valueOf compares the text form of the source, whatever its type.
        assertEquals("https://app.cloud.example/live/digital.m3u8", String.valueOf(manager.getPlayer().getSource()));
        ((ExoPlayerAdapter) manager.getPlayer()).onPlaybackStateChanged(3);
        assertEquals(PlayerManager.PlayerState.PLAYING, manager.getState());

        // Tapping the centre button while PLAYING must leave the manager PAUSED.
        full.getControlPanel().findViewById(R.id.center_play).performClick();
        assertEquals(PlayerManager.PlayerState.PAUSED, manager.getState());
        // The view is already full screen, so this toggle is expected to close the screen.
        full.getControlPanel().findViewById(R.id.screen_full).performClick();
        assertTrue(player.isFinishing());
    }
}
