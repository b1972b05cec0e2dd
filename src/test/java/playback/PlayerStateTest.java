/*
 * Checks how player backend callbacks become PlayerManager states and how the control panels show
 * them, with one VideoView per test registered under TAG. setUp builds an activity holding the
 * view and a ControlPanel, installs an ExoPlayerAdapter as the manager's player and loads URL;
 * tearDown releases the manager afterwards. Each test calls start, drives the backend's callbacks
 * by hand and reads the state back from PlayerManager.getInstance(TAG), which the view, panels and
 * players share by that name. Some tests swap in a LiveShiftPlayer, LiveControlPanel, BottomView
 * or ControlPanelList before starting.
 */
package playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.google.android.exoplayer2.PlaybackException;
import com.selveno.bdarticles.view.BottomView;
import com.selveno.bdplayer.R;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.pannel.ControlPanelList;
import com.selveno.bdplayer.pannel.LiveControlPanel;
import com.selveno.bdplayer.view.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import app.player.orientation.OrientationController;
import listener.OrientationChangeListener;
import listener.ReloadCallback;
import player.ExoPlayerAdapter;
import player.LiveShiftPlayer;

/**
 * The player state rules the control panels rest on: the backends' reports become PlayerManager
 * states, the current VideoView's panel shows them, and full screen moves the picture and the
 * state to a copy of the view and back. Real media cannot play here, so the backends' own
 * callbacks are driven by hand where a decoder would call them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerStateTest {
    /**
     * Passed to every panel, view and player, and used to look up the PlayerManager, so all of
     * them meet in one shared instance per test.
     */
    static final String TAG = "PlayerStateTest";
    static final String URL = "https://app.cloud.example/upload/video/a2.mp4";

    Activity activity;
    VideoView videoView;
    ControlPanel panel;
    ExoPlayerAdapter exo;

    @Before
    public void setUp() {
        // An Activity set up through resume gives the view a window and a content root, which full
        // screen attaches its copy to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        videoView = new VideoView(activity);
        activity.setContentView(videoView);
        panel = new ControlPanel(activity, TAG);
        videoView.setName(TAG);
        videoView.setControlPanel(panel);
        exo = new ExoPlayerAdapter(activity, TAG);
        // Installed before setUp(URL) loads the source. Tests that switch backend call setPlayer
        // again and then set up a new source, in that order.
        PlayerManager.getInstance(TAG).setPlayer(exo);
        videoView.setUp(URL);
    }

    @After
    public void tearDown() {
        // Runs after every test, so manager state for TAG is released before the next test builds
        // its own.
        PlayerManager.release(TAG, activity);
    }

    /**
     * Looks ids up only in the ControlPanel from setUp. Tests that attach a different panel search
     * that panel instead.
     */
    private View view(int id) {
        return panel.findViewById(id);
    }

    @Test
    public void playPauseAndSeekGoThroughThePanel() {
        // start alone reaches only PREPARED; PLAYING waits for the backend's ready report.
        videoView.start();
        assertSame(videoView, PlayerManager.getInstance(TAG).getVideoView());
        assertEquals(PlayerManager.PlayerState.PREPARED, PlayerManager.getInstance(TAG).getState());

        // the decoder reports ready while asked to play
        exo.onPlaybackStateChanged(3);
        assertEquals(PlayerManager.PlayerState.PLAYING, PlayerManager.getInstance(TAG).getState());
        // center_play is selected while playing, the bottom bar is visible and the cover is
        // hidden.
        assertTrue(view(R.id.center_play).isSelected());
        assertEquals(View.VISIBLE, view(R.id.layout_bottom).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.video_cover).getVisibility());

        SeekBar seekBar = (SeekBar) view(R.id.bottom_seek_progress);
        // With max 60000, progress 5000 becomes position 5000 after the drag ends.
        seekBar.setMax(60000);
        // Starting a drag pauses playback; releasing it seeks and resumes, so the state goes
        // PAUSED and then back to PLAYING.
        panel.onStartTrackingTouch(seekBar);
        assertEquals(PlayerManager.PlayerState.PAUSED, PlayerManager.getInstance(TAG).getState());
        seekBar.setProgress(5000);
        panel.onStopTrackingTouch(seekBar);
        assertEquals(PlayerManager.PlayerState.PLAYING, PlayerManager.getInstance(TAG).getState());
        assertEquals(5000, PlayerManager.getInstance(TAG).getCurrentPosition());

        // center_play toggles: a click while playing pauses and clears play-when-ready on the
        // ExoPlayer, and cbBottomPlay then resumes.
        view(R.id.center_play).performClick();
        assertEquals(PlayerManager.PlayerState.PAUSED, PlayerManager.getInstance(TAG).getState());
        assertFalse(view(R.id.center_play).isSelected());
        assertFalse(exo.player.getPlayWhenReady());

        view(R.id.cbBottomPlay).performClick();
        assertEquals(PlayerManager.PlayerState.PLAYING, PlayerManager.getInstance(TAG).getState());
        assertTrue(exo.player.getPlayWhenReady());
    }

    @Test
    public void aBadStatusIsRetriedOnceThenTheRetryButtonReloads() {
        videoView.start();
        // A one-element array lets the anonymous callback count its calls.
        final int[] reloads = {0};
        PlayerManager.getInstance(TAG).setReloadCallback(new ReloadCallback() {
            @Override
            public void reload() {
                reloads[0]++;
            }
        });
        PlaybackException badStatus = new PlaybackException("403", null, PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS);
        // The first bad-HTTP-status error is retried quietly: the state goes back to PREPARED and
        // no alert shows.
        exo.onPlayerError(null, badStatus);
        assertEquals(PlayerManager.PlayerState.PREPARED, PlayerManager.getInstance(TAG).getState());
        assertFalse(view(R.id.llAlert).getVisibility() == View.VISIBLE);

        // The same error a second time gives up with the ERROR state and a visible alert. The
        // alert's confirm button calls the reload callback exactly once.
        exo.onPlayerError(null, badStatus);
        assertEquals(PlayerManager.PlayerState.ERROR, PlayerManager.getInstance(TAG).getState());
        assertEquals(View.VISIBLE, view(R.id.llAlert).getVisibility());
        assertEquals("播放失败，请检查网络", ((TextView) view(R.id.tvAlert)).getText().toString());

        view(R.id.tvConfirm).performClick();
        assertEquals(1, reloads[0]);
    }

    @Test
    public void fullScreenTakesOverTheStateAndBackReturnsIt() {
        videoView.start();
        exo.onPlaybackStateChanged(3);
        ViewGroup content = activity.findViewById(android.R.id.content);

        // Full screen builds a second VideoView, adds it to the activity's content view and makes
        // it the manager's current view. Both the selected full-screen button and the playing
        // state (center_play selected) carry over.
        view(R.id.screen_full).performClick();
        VideoView full = PlayerManager.getInstance(TAG).getVideoView();
        assertNotSame(videoView, full);
        assertEquals(VideoView.PlayMode.FULLSCREEN, full.getWindowType());
        assertSame(content, full.getParent());
        assertTrue(full.getControlPanel().findViewById(R.id.screen_full).isSelected());
        assertTrue(full.getControlPanel().findViewById(R.id.center_play).isSelected());
        assertSame(full, PlayerManager.getInstance(TAG).getFullScreenPlayer());

        // Back from full screen returns true, restores the original view and detaches the copy. A
        // second back has nothing to leave and returns false, while the state stays PLAYING.
        assertTrue(PlayerManager.getInstance(TAG).handleBackPressed());
        assertSame(videoView, PlayerManager.getInstance(TAG).getVideoView());
        assertEquals(null, full.getParent());
        assertFalse(PlayerManager.getInstance(TAG).handleBackPressed());
        assertEquals(PlayerManager.PlayerState.PLAYING, PlayerManager.getInstance(TAG).getState());
    }

    @Test
    public void timeShiftPlayerStartsWhenPreparedAndRefreshesAnExpiredSource() {
        LiveShiftPlayer shift = new LiveShiftPlayer(activity, TAG);
        PlayerManager.getInstance(TAG).setPlayer(shift);
        // The time-shift setup takes a live stream URL and a timeline query URL; the third
        // argument is null here.
        videoView.setUpTimeShift("https://app.cloud.example/live/tv1.m3u8", "https://app.cloud.example/openapi/timeline/query", null);
        videoView.start();
        // Unlike the exo path, this player reaches PLAYING once the main looper runs, with no
        // ready report driven by hand.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayerManager.PlayerState.PLAYING, PlayerManager.getInstance(TAG).getState());
        assertTrue(shift.isPlaying());

        final int[] reloads = {0};
        PlayerManager.getInstance(TAG).setReloadCallback(new ReloadCallback() {
            @Override
            public void reload() {
                reloads[0]++;
            }
        });
        // A 403 error calls reload once, as for an expired source. A loading timeout instead ends
        // in ERROR.
        shift.onError(new ErrorInfo(ErrorCode.ERROR_NETWORK_HTTP_403, "expired"));
        assertEquals(1, reloads[0]);
        shift.onError(new ErrorInfo(ErrorCode.ERROR_LOADING_TIMEOUT, "gone"));
        assertEquals(PlayerManager.PlayerState.ERROR, PlayerManager.getInstance(TAG).getState());
    }

    @Test
    public void aFinishedVideoPlaysAgainFromTheStart() {
        videoView.start();
        exo.onPlaybackStateChanged(3);
        PlayerManager.getInstance(TAG).seekTo(5000);
        // The end report after a seek to 5000 gives PLAYBACK_COMPLETED, with center_play visible
        // but unselected.
        exo.onPlaybackStateChanged(4);
        assertEquals(PlayerManager.PlayerState.PLAYBACK_COMPLETED, PlayerManager.getInstance(TAG).getState());
        assertFalse(view(R.id.center_play).isSelected());
        assertEquals(View.VISIBLE, view(R.id.center_play).getVisibility());

        // Playing after completion starts again at position 0, not at the earlier seek point.
        view(R.id.center_play).performClick();
        assertEquals(PlayerManager.PlayerState.PLAYING, PlayerManager.getInstance(TAG).getState());
        assertEquals(0, PlayerManager.getInstance(TAG).getCurrentPosition());
    }

    /**
     * In time-shift mode the live panel's bar runs from the programme's start to the live edge as
     * the player reports its time, and a drag plays from that point of the window.
     */
    @Test
    public void theTimeShiftBarFollowsThePlayerAndADragGoesBackInTheWindow() {
        LiveControlPanel live = new LiveControlPanel(activity, TAG);
        videoView.setControlPanel(live);
        live.setTimeShiftMode(true);
        // Sets the programme start one hour ago in epoch seconds; setStartOffset takes the same
        // instant in milliseconds.
        long start = System.currentTimeMillis() / 1000 - 3600;
        live.setStartOffset(start * 1000);
        LiveShiftPlayer shift = new LiveShiftPlayer(activity, TAG);
        PlayerManager.getInstance(TAG).setPlayer(shift);
        videoView.setUpTimeShift("https://app.cloud.example/live/tv1.m3u8", "https://app.cloud.example/openapi/timeline/query", null);
        videoView.start();
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar bar = live.findViewById(R.id.bottom_seek_progress);
        // Both max and progress should be about 3 600 000 ms (one hour), within 3 s, because the
        // player sits at the live edge.
        assertEquals(3600_000, bar.getMax(), 3000);
        assertEquals(3600_000, bar.getProgress(), 3000);

        // A drag to 1 800 000 ms (half an hour) should put the player at start + 1800 seconds,
        // checked to within 3. One second of looper time lets the seek settle first.
        live.onStartTrackingTouch(bar);
        bar.setProgress(1800_000);
        live.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(start + 1800, shift.getCurrentTime(), 3);
        assertEquals(1800_000, bar.getProgress(), 3000);
        assertEquals(PlayerManager.PlayerState.PLAYING, PlayerManager.getInstance(TAG).getState());
    }

    /**
     * With auto-rotate on, turning the phone on its side puts the playing video full screen and
     * turning it upright again, a second later, brings it back; a reading within that second, or
     * with auto-rotate off, changes nothing.
     */
    @Test
    public void turningThePhoneEntersAndLeavesFullScreen() throws Exception {
        videoView.start();
        exo.onPlaybackStateChanged(3);
        OrientationController sensor = new OrientationController(TAG);
        sensor.startListening(activity, new OrientationChangeListener());
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // The listener field is called directly to feed readings without a sensor. With
        // auto-rotate off (0), a 270-degree reading leaves the original view current.
        sensor.mOrientationEventListener.onOrientationChanged(270);
        assertSame(videoView, PlayerManager.getInstance(TAG).getVideoView());

        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // With auto-rotate on, 270 degrees enters full screen. An upright 0 right afterwards is
        // ignored because it comes within a second of that change.
        sensor.mOrientationEventListener.onOrientationChanged(270);
        assertEquals(VideoView.PlayMode.FULLSCREEN, PlayerManager.getInstance(TAG).getVideoView().getWindowType());
        sensor.mOrientationEventListener.onOrientationChanged(0);
        assertEquals(VideoView.PlayMode.FULLSCREEN, PlayerManager.getInstance(TAG).getVideoView().getWindowType());

        // Real time, not looper time, must pass for the one-second guard. After 1100 ms the
        // upright reading leaves full screen, and playback stays PLAYING.
        Thread.sleep(1100);
        sensor.mOrientationEventListener.onOrientationChanged(0);
        assertSame(videoView, PlayerManager.getInstance(TAG).getVideoView());
        assertEquals(PlayerManager.PlayerState.PLAYING, PlayerManager.getInstance(TAG).getState());
        // Stops the controller so its listener does not outlive the test.
        sensor.stopListening();
    }

    /**
     * The short-video panel: a double tap pauses and plays again; on mobile data its play button
     * asks until the viewer goes on once; a finished video starts over.
     */
    @Test
    public void theShortVideoPanelPausesOnADoubleTapAsksOnMobileDataAndStartsOver() {
        BottomView bottom = new BottomView(activity, TAG);
        // BottomView takes the panel's place, and its views come from its own module's R class.
        videoView.setControlPanel(bottom);
        videoView.start();
        exo.onPlaybackStateChanged(3);
        // Each double tap toggles between PAUSED and PLAYING.
        doubleTap(bottom);
        assertEquals(PlayerManager.PlayerState.PAUSED, PlayerManager.getInstance(TAG).getState());
        doubleTap(bottom);
        assertEquals(PlayerManager.PlayerState.PLAYING, PlayerManager.getInstance(TAG).getState());

        videoView.pause();
        // While paused the play button shows. The first click raises the alert and leaves the
        // state PAUSED, confirming plays, and a later click plays without asking.
        assertEquals(View.VISIBLE, bottom.findViewById(com.selveno.bdarticles.R.id.play_btn).getVisibility());
        bottom.findViewById(com.selveno.bdarticles.R.id.play_btn).performClick();
        assertEquals("当前为非WiFi环境", ((TextView) bottom.findViewById(com.selveno.bdarticles.R.id.tvAlert)).getText().toString());
        assertEquals(PlayerManager.PlayerState.PAUSED, PlayerManager.getInstance(TAG).getState());
        bottom.findViewById(com.selveno.bdarticles.R.id.tvConfirm).performClick();
        assertEquals(PlayerManager.PlayerState.PLAYING, PlayerManager.getInstance(TAG).getState());
        videoView.pause();
        bottom.findViewById(com.selveno.bdarticles.R.id.play_btn).performClick();
        assertEquals(PlayerManager.PlayerState.PLAYING, PlayerManager.getInstance(TAG).getState());

        PlayerManager.getInstance(TAG).seekTo(5000);
        // On this panel the end report starts again from 0 and stays PLAYING, whereas ControlPanel
        // stops at PLAYBACK_COMPLETED.
        exo.onPlaybackStateChanged(4);
        assertEquals(PlayerManager.PlayerState.PLAYING, PlayerManager.getInstance(TAG).getState());
        assertEquals(0, PlayerManager.getInstance(TAG).getCurrentPosition());
    }

    /**
     * The list panel asks on mobile data until the viewer goes on once; then play starts at once.
     */
    @Test
    public void theListPanelAsksOnMobileDataOnlyOnce() {
        ControlPanelList list = new ControlPanelList(activity, TAG);
        videoView.setControlPanel(list);
        // No videoView.start() here: center_play's click shows the alert once the looper runs.
        // Confirm then starts loading, so the ready report gives PLAYING.
        list.findViewById(R.id.center_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.llAlert).getVisibility());
        list.findViewById(R.id.tvConfirm).performClick();
        exo.onPlaybackStateChanged(3);
        assertEquals(PlayerManager.PlayerState.PLAYING, PlayerManager.getInstance(TAG).getState());

        videoView.pause();
        // After a pause, the next click plays at once, because the viewer has already gone on
        // once.
        list.findViewById(R.id.center_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayerManager.PlayerState.PLAYING, PlayerManager.getInstance(TAG).getState());
    }

    private static void doubleTap(View view) {
        // Two 50 ms presses at one point, 150 ms apart (down t, up t+50, down t+150, up t+200),
        // all stamped from the current uptime so they read as one double tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
