/*
 * Pins the view to the left or right edge of its area and slides it half out of sight or back.
 * setSide moves the layout position itself, while show, hide and reset only change translationX,
 * so hiding and showing never undo the chosen side.
 */
package com.selveno.bdadvertise.floats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view that floats at one side edge of its MyDragView: hide() slides half of it past that edge,
 * show() and reset() bring it back whole.
 */
public class FloatView extends FrameLayout {

    public enum Side {
        LEFT, RIGHT
    }

    public Side side = Side.RIGHT;
    /**
     * The width of the area it floats in; the right edge is measured from it.
     */
    public int areaWidth;

    public FloatView(Context context) {
        super(context);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSide(Side side) {
        this.side = side;
        int width = areaWidth > 0 ? areaWidth : ((android.view.View) getParent()).getWidth();
        // Offsets by the distance to the target left edge; for example, an area of 1080 and a view
        // width of 200 on the right side give a left edge of 880.
        offsetLeftAndRight((side == Side.RIGHT ? width - getWidth() : 0) - getLeft());
        show();
    }

    public void setWidth(int width) {
        areaWidth = width;
        // Until the view has a width and a parent, this only stores the area width for a later
        // setSide.
        if (getWidth() > 0 && getParent() != null) {
            setSide(side);
        }
    }

    public void show() {
        animate().translationX(0).start();
    }

    public void hide() {
        int half = getWidth() / 2;
        animate().translationX(side == Side.RIGHT ? half : -half).start();
    }

    public void reset() {
        setTranslationX(0);
    }
}
