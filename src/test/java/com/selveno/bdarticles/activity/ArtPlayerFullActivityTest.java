/*
 * Starts the full-screen player with url, urlType, playtime and position extras. Through the
 * PlayerManager registered under the activity's full class name, it checks that the player shows
 * its own VideoView in full screen, loads the url and starts at the playtime. After the adapter
 * reports state 3, the manager must be PLAYING. Tapping the panel's back button must then pause
 * playback, finish the activity and return RESULT_OK with the playtime, position and url.
 */
package com.selveno.bdarticles.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selveno.bdplayer.R;
import com.selveno.bdplayer.view.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import playback.PlayerManager;
import player.ExoPlayerAdapter;

/**
 * The full-screen player, opened with the extras the video channel sends: it resumes at the given
 * time, and leaving it hands the time it stopped at back with the row's position and url.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtPlayerFullActivityTest {
    /**
     * Also expected back, unchanged, in the result intent.
     */
    static final String URL = "https://app.cloud.example/upload/video/a2.mp4";

    @Test
    public void resumesAtTheGivenTimeAndHandsItBackOnLeaving() {
        Intent intent = new Intent().putExtra("url", URL).putExtra("urlType", 0)
                .putExtra("playtime", 5000L).putExtra("position", 2);
        ArtPlayerFullActivity activity = Robolectric.buildActivity(ArtPlayerFullActivity.class, intent).setup().get();
        // The key has to match the one the activity registers under, which is its full class name.
        PlayerManager manager = PlayerManager.getInstance(ArtPlayerFullActivity.class.getName());

        assertSame(activity.videoPlayer, manager.getVideoView());
        assertEquals(VideoView.PlayMode.FULLSCREEN, activity.videoPlayer.getWindowType());
        assertEquals(URL, manager.getPlayer().getSource());
        assertEquals(5000, manager.getCurrentPosition());
        ((ExoPlayerAdapter) manager.getPlayer()).onPlaybackStateChanged(3);
        assertEquals(PlayerManager.PlayerState.PLAYING, manager.getState());

        // the panel's back button leaves full screen, which here leaves the screen
        activity.videoPlayer.getControlPanel().findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(PlayerManager.PlayerState.PAUSED, manager.getState());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // No playback time passes in the test, so the time handed back equals the 5000 it started
        // at.
        assertEquals(5000, result.getLongExtra("playtime", 0));
        assertEquals(2, result.getIntExtra("position", -1));
        assertEquals(URL, result.getStringExtra("url"));
    }
}
