/*
 * Starts the dialog player with a video URI and checks, through the player manager registered
 * under the activity's name, that playback moved to a full-screen VideoView whose parent is the
 * activity's own view. It then reports the player's state by hand and checks two more things.
 * Pausing the activity must pause playback, and the control panel's full-screen button must finish
 * the activity.
 */
package com.selveno.bdplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.selveno.bdplayer.R;
import com.selveno.bdplayer.view.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import playback.PlayerManager;
import player.ExoPlayerAdapter;

/**
 * The dialog player opens its "uri" in full screen, pauses when left, and its full-screen button
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogFullPlayerActivityTest {

    @Test
    public void playsTheUriInFullScreenAndTheButtonClosesIt() {
        Intent intent = new Intent().putExtra("uri", Uri.parse("https://app.cloud.example/upload/video/a2.mp4"));
        ActivityController<DialogFullPlayerActivity> controller = Robolectric.buildActivity(DialogFullPlayerActivity.class, intent).setup();
        DialogFullPlayerActivity activity = controller.get();
        PlayerManager manager = PlayerManager.getInstance("DialogFullPlayerActivity");

        VideoView full = manager.getVideoView();
        assertEquals(VideoView.PlayMode.FULLSCREEN, full.getWindowType());
        assertEquals(activity.videoView, full.getParentVideoView());
        assertEquals("https://app.cloud.example/upload/video/a2.mp4", manager.getPlayer().getSource().toString());
        ((ExoPlayerAdapter) manager.getPlayer()).onPlaybackStateChanged(3);
        // The adapter was just told state 3, ExoPlayer's STATE_READY, since nothing is decoded
        // under Robolectric; the manager must then report PLAYING.
        assertEquals(PlayerManager.PlayerState.PLAYING, manager.getState());

        controller.pause();
        assertEquals(PlayerManager.PlayerState.PAUSED, manager.getState());
        // Resumed again so the button is pressed while the activity is active.
        controller.resume();

        full.getControlPanel().findViewById(R.id.screen_full).performClick();
        assertTrue(activity.isFinishing());
        // Runs the rest of the lifecycle after finish, so the activity is not left created.
        controller.pause().stop().destroy();
    }
}
