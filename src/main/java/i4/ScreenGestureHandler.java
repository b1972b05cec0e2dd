/*
 * Adds nothing to GestureHandler: a single tap clicks the panel and a double tap toggles play.
 */
package i4;

import com.selveno.bdplayer.pannel.AbsControlPanel;

import listener.GestureHandler;

/**
 * Gestures on the live digital panel; the same as GestureHandler.
 */
public class ScreenGestureHandler extends GestureHandler {

    public ScreenGestureHandler(AbsControlPanel controlPanel) {
        super(controlPanel);
    }
}
