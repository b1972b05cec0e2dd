/*
 * Draws the image clipped by a ShapeDrawer in circle mode, then draws the drawer's extras on top.
 * Styled attributes are read once, in the constructor. In onDraw the canvas is restored before
 * drawOver, so the overlay is drawn outside the clip.
 */
package com.selveno.bdviews.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.selveno.bdviews.R;

/**
 * Round image view, e.g. for avatars (attrs: civ_border_width, civ_border_color,
 * civ_border_overlay, civ_background_color).
 */
public class CircleImageView extends BaseImageView {
    public final ShapeDrawer drawer = new ShapeDrawer();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before the attributes are read, so the drawer is in circle mode from the start.
        drawer.circle = true;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        drawer.borderWidth = a.getDimension(R.styleable.CircleImageView_civ_border_width, 0);
        // Missing attributes default to 0, which means no border width and a fully transparent
        // colour.
        drawer.borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, 0);
        drawer.borderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
        drawer.backgroundColor = a.getColor(R.styleable.CircleImageView_civ_background_color, 0);
        // The TypedArray must be recycled once reading is done.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        // The clip comes before super.onDraw so the image is drawn only inside the shape.
        drawer.clip(canvas, getWidth(), getHeight());
        super.onDraw(canvas);
        // Restored before drawOver, so whatever drawOver paints is not limited by the clip.
        canvas.restoreToCount(save);
        drawer.drawOver(canvas, getWidth(), getHeight());
    }
}
