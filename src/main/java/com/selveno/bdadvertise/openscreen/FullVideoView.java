/*
 * Measures to whatever size the parent's specs allow and ignores the video's own size, because
 * getDefaultSize with a minimum of 0 takes the spec size for AT_MOST and EXACTLY, and 0 when
 * unspecified.
 */
package com.selveno.bdadvertise.openscreen;

import android.content.Context;
import android.widget.VideoView;

/**
 * A VideoView that fills the space it is given instead of keeping the video's aspect ratio; the
 * scaling mode set on its player decides how the picture fits.
 */
public class FullVideoView extends VideoView {

    public FullVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
