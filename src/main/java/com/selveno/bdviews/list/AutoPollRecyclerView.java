/*
 * Drives the scroll with a Runnable that posts itself again on the view's queue. start clears any
 * pending run and posts it; each run scrolls one step and reposts while both flags hold; stop
 * removes it. running says whether the chain is active, and canRun says that start was called,
 * which lets a lifted finger resume after the pause set on touch-down.
 */
package com.selveno.bdviews.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that keeps scrolling slowly by itself once started; a touch pauses it until the finger
 * is lifted. Adapters give it a very large item count to loop.
 */
public class AutoPollRecyclerView extends RecyclerView {
    public static final long DELAY = 16;
    public boolean running;
    public boolean canRun;

    public final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (running && canRun) {
                // Two pixels every DELAY ms; RecyclerView moves only along the axis its layout
                // manager can scroll.
                scrollBy(2, 2);
                postDelayed(this, DELAY);
            }
        }
    };

    public AutoPollRecyclerView(Context context) {
        this(context, null);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (running) {
            // Clearing first keeps a second start from running two chains at double speed.
            stop();
        }
        canRun = true;
        running = true;
        postDelayed(pollTask, DELAY);
    }

    public void stop() {
        running = false;
        removeCallbacks(pollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (running) {
                    stop();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (canRun) {
                    start();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
