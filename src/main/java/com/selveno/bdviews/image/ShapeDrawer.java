/*
 * Holds one view's shape settings and draws in two passes that share path and rect. clip builds
 * the shape path and clips the canvas; drawOver then reuses that same path for the mask and
 * strokes the border. So clip must run first in every frame, with the canvas restored between the
 * two calls. The owning view sets the public fields, and they are read again at every draw.
 */
package com.selveno.bdviews.image;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Clip path and border of the shaped image views: a circle, or a rectangle with four corner
 * radii (top-left, top-right, bottom-right, bottom-left, in pixels).
 */
public class ShapeDrawer {
    public final Path path = new Path();
    public final RectF rect = new RectF();
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean circle;
    /**
     * Eight values, an x and a y radius per corner, in the order Path.addRoundRect expects;
     * setRadii gives both radii of a corner the same value.
     */
    public float[] radii = new float[8];
    public float borderWidth;
    public int borderColor;
    /**
     * With overlay the border lies over the image; otherwise the image is inset by its width.
     */
    public boolean borderOverlay;
    public int backgroundColor;
    public int maskColor;

    public ShapeDrawer() {
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    }

    /**
     * Clips the canvas to the shape and fills the background colour; call before the image is
     * drawn, inside a canvas save.
     */
    public void clip(Canvas canvas, int width, int height) {
        // Without overlay the clip shrinks by the border width on every side; e.g. a width of 4 in
        // a 100×100 view clips to 4..96.
        float inset = borderOverlay ? 0 : borderWidth;
        rect.set(inset, inset, width - inset, height - inset);
        path.reset();
        if (circle) {
            // The circle is centred in the view and fits the smaller side of the inset rectangle,
            // so a non-square view gets a centred circle.
            path.addCircle(width / 2f, height / 2f, Math.min(rect.width(), rect.height()) / 2f, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, radii, Path.Direction.CW);
        }
        canvas.clipPath(path);
        // Zero counts as no background; the fill lands only inside the clip just set.
        if (backgroundColor != 0) {
            canvas.drawColor(backgroundColor);
        }
    }

    /**
     * Draws the mask colour and the border over the image; call after the canvas is restored.
     */
    public void drawOver(Canvas canvas, int width, int height) {
        if (maskColor != 0) {
            fillPaint.setColor(maskColor);
            canvas.drawPath(path, fillPaint);
        }
        if (borderWidth <= 0) {
            return;
        }
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        float half = borderWidth / 2f;
        if (circle) {
            canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f - half, borderPaint);
        } else {
            // A stroke is centred on its line, so insetting by half the width makes it cover
            // exactly 0..borderWidth from each edge, the band the clip left free.
            rect.set(half, half, width - half, height - half);
            Path border = new Path();
            border.addRoundRect(rect, radii, Path.Direction.CW);
            canvas.drawPath(border, borderPaint);
        }
    }
}
