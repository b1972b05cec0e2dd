/*
 * Answers OrientationController's three callbacks, either by asking the video's control panel for
 * a landscape mode or by leaving full screen. A video without a control panel ignores both
 * landscape calls.
 */
package listener;

import android.content.pm.ActivityInfo;

import com.selveno.bdplayer.view.VideoView;

import app.player.orientation.OrientationController;

/**
 * The default answer to the gravity sensor: turning the device sideways puts the current video
 * into full screen in that direction, turning it back upright leaves full screen.
 */
public class OrientationChangeListener implements OrientationController.OrientationListener {

    @Override
    public void enterFullscreen(VideoView videoView) {
        if (videoView.getControlPanel() != null) {
            // SENSOR_LANDSCAPE follows the sensor between both sideways directions, while
            // enterLandscape fixes the reversed one.
            videoView.getControlPanel().setMode(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public void restoreWindow(VideoView videoView) {
        if (videoView.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
            // Only a video that is actually in FULLSCREEN is restored; other modes are left alone.
            videoView.exitFullScreen();
        }
    }

    @Override
    public void enterLandscape(VideoView videoView) {
        if (videoView.getControlPanel() != null) {
            videoView.getControlPanel().setMode(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }
}
