/*
 * Inflates its layout into itself and is clickable, so taps on the cover stop there and do not
 * reach views below; show and hide only switch visibility.
 */
package com.selveno.bdviews.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.selveno.bdviews.R;

/**
 * Full-area loading cover laid over a page until its content arrives. It takes the touches
 * while it shows, so the page under it cannot be used half loaded.
 */
public class LoadingView extends FrameLayout {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.loading_view, this, true);
        setClickable(true);
    }

    /**
     * Shows the cover again, also after a fade-out left it transparent.
     */
    public void show() {
        // A fade started through animate() would otherwise keep running and overwrite the alpha
        // set here.
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
    }

    public void hide() {
        // Cancelled here too, so a running animation cannot change the hidden view later.
        animate().cancel();
        setVisibility(GONE);
    }
}
