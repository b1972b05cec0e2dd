/*
 * Reads the shape, border and mask attributes into one ShapeDrawer and wraps the parent class's
 * drawing between its two calls. Each frame clips the canvas to the shape inside a save, lets the
 * parent class draw, then restores the canvas. After that it paints the mask and the border on the
 * unclipped canvas, so the clip never cuts the border.
 */
package com.selveno.bdviews.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.selveno.bdviews.R;

/**
 * Image view that is round (niv_is_circle) or has rounded corners, one radius for all
 * (niv_corner_radius) or one per corner, with a border and a mask colour over the image.
 */
public class NiceImageView extends BaseImageView {
    /**
     * Public so the shape can be changed in code after inflation; nothing redraws by itself then,
     * so the caller must invalidate the view.
     */
    public final ShapeDrawer drawer = new ShapeDrawer();

    public NiceImageView(Context context) {
        this(context, null);
    }

    public NiceImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes missing from the XML fall back to the defStyleAttr style, then to the
        // defaults given in the calls below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NiceImageView, defStyleAttr, 0);
        drawer.circle = a.getBoolean(R.styleable.NiceImageView_niv_is_circle, false);
        float radius = a.getDimension(R.styleable.NiceImageView_niv_corner_radius, 0);
        // A corner's own radius wins over the common one.
        drawer.setRadii(a.getDimension(R.styleable.NiceImageView_niv_corner_top_left_radius, radius),
                a.getDimension(R.styleable.NiceImageView_niv_corner_top_right_radius, radius),
                a.getDimension(R.styleable.NiceImageView_niv_corner_bottom_right_radius, radius),
                a.getDimension(R.styleable.NiceImageView_niv_corner_bottom_left_radius, radius));
        drawer.borderWidth = a.getDimension(R.styleable.NiceImageView_niv_border_width, 0);
        drawer.borderColor = a.getColor(R.styleable.NiceImageView_niv_border_color, 0);
        drawer.maskColor = a.getColor(R.styleable.NiceImageView_niv_mask_color, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        drawer.clip(canvas, getWidth(), getHeight());
        super.onDraw(canvas);
        // The restore must come before drawOver. With the default inset, the border stroke lies
        // between the view edge and the clip, so it would vanish if drawn inside the clip.
        canvas.restoreToCount(save);
        drawer.drawOver(canvas, getWidth(), getHeight());
    }
}
