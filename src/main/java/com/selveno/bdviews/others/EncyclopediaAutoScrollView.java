/*
 * Runs as two Runnables posted on the view. restartTask jumps to the start and schedules stepTask
 * after firstTime. stepTask moves one pixel and reposts itself until the end, then with loop
 * schedules restartTask after endTime. startScroll clears both before posting, so only one cycle
 * is ever queued, and detaching removes them.
 */
package com.selveno.bdviews.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A line too long for its row scrolls slowly to its end by itself: it waits firstTime ms, moves
 * one pixel every rate ms, waits endTime ms at the end, and with loop starts over.
 */
public class EncyclopediaAutoScrollView extends HorizontalScrollView {
    public boolean loop;
    public int firstTime;
    public int endTime;
    public int rate = 20;

    public final Runnable stepTask = new Runnable() {
        @Override
        public void run() {
            // The distance to scroll is the first child's width minus the view's width; e.g. 500
            // in a 300 px view gives 200 steps, 4 s at the default rate of 20.
            int max = getChildCount() == 0 ? 0 : getChildAt(0).getWidth() - getWidth();
            if (getScrollX() < max) {
                scrollBy(1, 0);
                postDelayed(this, rate);
            } else if (loop && max > 0) {
                postDelayed(restartTask, endTime);
            }
        }
    };

    public final Runnable restartTask = new Runnable() {
        @Override
        public void run() {
            scrollTo(0, 0);
            postDelayed(stepTask, firstTime);
        }
    };

    public EncyclopediaAutoScrollView(Context context) {
        this(context, null);
    }

    public EncyclopediaAutoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void setScrollLoop(boolean loop) {
        this.loop = loop;
    }

    public void setFistTimeScroll(int firstTime) {
        this.firstTime = firstTime;
    }

    public void setEndTimeScroll(int endTime) {
        this.endTime = endTime;
    }

    /**
     * @param rate milliseconds per pixel
     */
    public void setScrollRate(int rate) {
        this.rate = rate;
    }

    public void startScroll() {
        removeCallbacks(stepTask);
        removeCallbacks(restartTask);
        post(restartTask);
    }

    /**
     * The line is read by itself; the user does not drag it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(stepTask);
        removeCallbacks(restartTask);
        super.onDetachedFromWindow();
    }
}
