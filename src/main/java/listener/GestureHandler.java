/*
 * A GestureDetector listener bound to one control panel. onDown claims the gesture only while the
 * panel has a target video. A confirmed single tap clicks the panel, and a double tap pauses or
 * starts the video according to the PlayerManager named after the panel.
 */
package listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.view.VideoView;

import playback.PlayerManager;

/**
 * Gestures on a control panel: a single tap clicks the panel (shows or hides the controls), a
 * double tap pauses or resumes the panel's video.
 */
public class GestureHandler extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    public final AbsControlPanel controlPanel;

    public GestureHandler(AbsControlPanel controlPanel) {
        this.controlPanel = controlPanel;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // With no target video the down event is not claimed.
        return controlPanel.getTarget() != null;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        controlPanel.performClick();
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        VideoView videoView = controlPanel.getTarget();
        // Without a playable target the double tap is left unconsumed.
        if (videoView == null || !videoView.isPlayable()) {
            return false;
        }
        // Whether it is playing comes from the PlayerManager keyed by the panel's name, not from
        // the view.
        if (PlayerManager.getInstance(controlPanel.getName()).isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false lets every touch go on to the view's own handling.
        return false;
    }
}
