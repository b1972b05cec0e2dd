/*
 * Draws the image clipped by a ShapeDrawer with four equal corner radii, then draws the drawer's
 * extras over the unclipped canvas. Radius and border settings come from styled attributes at
 * construction. setCornerRadius can change the radius later and asks for a redraw.
 */
package com.selveno.bdviews.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;

import com.selveno.bdviews.R;

/**
 * Image view with rounded corners and an optional border (attrs: radius, border_width,
 * border_color, border_overlay, background_color).
 */
public class CornerImageView extends BaseImageView {
    public final ShapeDrawer drawer = new ShapeDrawer();

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornerImageView, defStyleAttr, 0);
        float radius = a.getDimension(R.styleable.CornerImageView_radius, 0);
        // One radius for all four corners; it is 0 when the attribute is absent.
        drawer.setRadii(radius, radius, radius, radius);
        drawer.borderWidth = a.getDimension(R.styleable.CornerImageView_border_width, 0);
        drawer.borderColor = a.getColor(R.styleable.CornerImageView_border_color, 0);
        drawer.borderOverlay = a.getBoolean(R.styleable.CornerImageView_border_overlay, false);
        drawer.backgroundColor = a.getColor(R.styleable.CornerImageView_background_color, 0);
        a.recycle();
    }

    /**
     * @param radiusDp corner radius in dp
     */
    public void setCornerRadius(int radiusDp) {
        // Converted from dp with this view's resources and kept as a float. For example, 8dp at
        // density 3 is 24 pixels.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp, getResources().getDisplayMetrics());
        drawer.setRadii(radius, radius, radius, radius);
        // invalidate is needed because the new radius only takes effect on the next onDraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        // The save count taken above lets restoreToCount undo the clip, however many saves clip
        // makes.
        drawer.clip(canvas, getWidth(), getHeight());
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        // Drawn after the restore, so it is not cut by the clip.
        drawer.drawOver(canvas, getWidth(), getHeight());
    }
}
