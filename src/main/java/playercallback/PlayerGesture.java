/*
 * Lets an outside listener hear single taps on the player panel. The constructor hands the panel
 * to GestureHandler and keeps the callback, and the tap override calls back before the parent
 * handles the tap.
 */
package playercallback;

import android.view.MotionEvent;

import com.selveno.bdplayer.pannel.AbsControlPanel;

import listener.GestureHandler;

/**
 * Gestures on a control panel as GestureHandler takes them, and a single tap is told to the
 * GestureCallback before the panel gets its click.
 */
public class PlayerGesture extends GestureHandler {

    public interface GestureCallback {
        void onGesture();
    }

    public final GestureCallback callback;

    public PlayerGesture(AbsControlPanel controlPanel, GestureCallback callback) {
        super(controlPanel);
        this.callback = callback;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (callback != null) {
            callback.onGesture();
        }
        // The parent's return value decides whether the tap counts as handled, and the void
        // callback cannot change it.
        return super.onSingleTapConfirmed(e);
    }
}
