/*
 * Adds nothing to GestureHandler: a double tap still toggles play and a single tap clicks the
 * panel.
 */
package listener;

import com.selveno.bdplayer.pannel.AbsControlPanel;

/**
 * Gestures on the time-shift panel; the same as GestureHandler, seeking goes through the panel's
 * seek bar.
 */
public class SeekGestureHandler extends GestureHandler {

    public SeekGestureHandler(AbsControlPanel controlPanel) {
        super(controlPanel);
    }
}
