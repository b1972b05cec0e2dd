/*
 * Makes a player view that starts out in full screen. Its exitFullScreen always goes back in the
 * activity, because a view built from a layout has no parent view.
 */
package com.selveno.bdplayer.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A VideoView that fills a full-screen activity from its layout: it is in full screen from the
 * start, and leaving full screen leaves the activity.
 */
public class FullVideoView extends VideoView {

    public FullVideoView(Context context) {
        super(context);
        // The superclass constructor has already set the mode to NORMAL through its field
        // initialiser, so it is overwritten here afterwards.
        windowType = PlayMode.FULLSCREEN;
    }

    public FullVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowType = PlayMode.FULLSCREEN;
    }

    public FullVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        windowType = PlayMode.FULLSCREEN;
    }
}
