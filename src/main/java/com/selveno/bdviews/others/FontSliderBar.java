/*
 * Lays out the bar from the padding and thumbRadius, so the thumb fits at both ends, and derives
 * every tick position through tickX. onDraw puts the thumb on the tick of thumbIndex while thumbX
 * is negative, and at thumbX otherwise. A drag moves thumbX with the finger; the release snaps it
 * through moveThumb, which updates thumbIndex and calls the listener. The setters only store
 * values; apply asks for a new measure and draw.
 */
package com.selveno.bdviews.others;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with tickCount ticks and a thumb that snaps to the nearest tick, for choosing one of a few
 * text sizes. The ticks are labelled with growing "A"s. Set it up with the chained setters, then
 * apply().
 */
public class FontSliderBar extends View {

    public interface OnSliderBarChangeListener {
        void onIndexChanged(FontSliderBar fontSliderBar, int index);
    }

    /**
     * Kept at 2 or more by setTickCount, since tickX divides by tickCount - 1.
     */
    public int tickCount = 4;
    public float tickHeight = 30f;
    public int barColor = Color.GRAY;
    public int textColor = Color.BLACK;
    public int textPadding = 30;
    public int textSize = 14;
    public int thumbIndex;
    public float thumbRadius = 36f;
    public int thumbColorNormal = Color.WHITE;
    public int thumbColorPressed = Color.WHITE;
    public boolean animation;
    public OnSliderBarChangeListener listener;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Negative means not placed yet: the next onDraw puts the thumb on the tick of thumbIndex.
     */
    public float thumbX = -1;
    public boolean pressed;

    public FontSliderBar(Context context) {
        this(context, null);
    }

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSliderBar setTickCount(int tickCount) {
        this.tickCount = Math.max(2, tickCount);
        return this;
    }

    public FontSliderBar setTickHeight(float tickHeight) {
        this.tickHeight = tickHeight;
        return this;
    }

    public FontSliderBar setBarColor(int barColor) {
        this.barColor = barColor;
        return this;
    }

    public FontSliderBar setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public FontSliderBar setTextPadding(int textPadding) {
        this.textPadding = textPadding;
        return this;
    }

    /**
     * @param textSize label size of the smallest tick, in sp
     */
    public FontSliderBar setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public FontSliderBar setThumbIndex(int thumbIndex) {
        // Clamped against the current tickCount, so the tick count must be set first.
        this.thumbIndex = Math.max(0, Math.min(thumbIndex, tickCount - 1));
        thumbX = -1;
        return this;
    }

    public FontSliderBar setThumbRadius(float thumbRadius) {
        this.thumbRadius = thumbRadius;
        return this;
    }

    public FontSliderBar setThumbColorNormal(int thumbColorNormal) {
        this.thumbColorNormal = thumbColorNormal;
        return this;
    }

    public FontSliderBar setThumbColorPressed(int thumbColorPressed) {
        this.thumbColorPressed = thumbColorPressed;
        return this;
    }

    public FontSliderBar setOnSliderBarChangeListener(OnSliderBarChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * With animation the thumb glides to the chosen tick instead of jumping.
     */
    public FontSliderBar withAnimation(boolean animation) {
        this.animation = animation;
        return this;
    }

    public void apply() {
        requestLayout();
        invalidate();
    }

    public final float barLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    public final float tickX(int index) {
        // This is the usable span between the two end ticks; e.g. width 400 with no padding and
        // radius 36 gives 328, so 4 ticks sit at 36, 145.3, 254.7 and 364.
        float width = getWidth() - getPaddingRight() - thumbRadius - barLeft();
        return barLeft() + width * index / (tickCount - 1);
    }

    public final float barY() {
        // The bar sits just high enough that the thumb or the tick, whichever reaches further,
        // touches the bottom padding; e.g. height 150 and radius 36 give y = 114.
        return getHeight() - getPaddingBottom() - Math.max(thumbRadius, tickHeight / 2);
    }

    public final float sp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the largest label, textSize plus 2 sp per tick step, and its padding; with the
        // defaults that is 20 sp plus 30 px.
        float labels = sp(textSize + 2 * (tickCount - 1)) + textPadding;
        int height = (int) (labels + 2 * Math.max(thumbRadius, tickHeight / 2)) + getPaddingTop() + getPaddingBottom();
        // Width follows the parent's spec; height is the computed one unless the spec limits or
        // fixes it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = barY();
        paint.setColor(barColor);
        paint.setStrokeWidth(3);
        // Stroke width 3 serves both the bar and each tick line.
        canvas.drawLine(tickX(0), y, tickX(tickCount - 1), y, paint);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < tickCount; i++) {
            float x = tickX(i);
            paint.setColor(barColor);
            canvas.drawLine(x, y - tickHeight / 2, x, y + tickHeight / 2, paint);
            paint.setColor(textColor);
            // Each label is two sp larger than the one before, like the sizes it stands for.
            paint.setTextSize(sp(textSize + 2 * i));
            // Each label is centred on its tick, with its baseline textPadding above the top of
            // the thumb or tick.
            canvas.drawText("A", x, y - Math.max(thumbRadius, tickHeight / 2) - textPadding, paint);
        }
        if (thumbX < 0) {
            thumbX = tickX(thumbIndex);
        }
        paint.setColor(pressed ? thumbColorPressed : thumbColorNormal);
        // The shadow is cleared right after the circle, so only the thumb gets it and the next
        // frame's lines and labels do not.
        paint.setShadowLayer(4, 0, 2, 0x40000000);
        canvas.drawCircle(thumbX, y, thumbRadius, paint);
        paint.clearShadowLayer();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches beyond the end ticks are held to the bar, so the thumb never leaves it.
        float x = Math.max(tickX(0), Math.min(event.getX(), tickX(tickCount - 1)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                pressed = true;
                thumbX = x;
                // Keeps a scrolling parent from taking the drag over once the thumb is grabbed.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                float step = (tickX(tickCount - 1) - tickX(0)) / (tickCount - 1);
                // Rounding picks the nearest tick; e.g. with step 109.3 and the first tick at 36,
                // a release at 200 gives 1.5, which rounds to 2.
                int index = Math.round((x - tickX(0)) / step);
                moveThumb(index);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the thumb to the tick and reports the index when it changed.
     */
    public final void moveThumb(int index) {
        float target = tickX(index);
        if (animation) {
            // Starts from where the finger left the thumb, so it glides the remaining distance in
            // 150 ms.
            ValueAnimator animator = ValueAnimator.ofFloat(thumbX, target).setDuration(150);
            animator.addUpdateListener(a -> {
                thumbX = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            thumbX = target;
            invalidate();
        }
        // The listener is called at once, not after the animation, and not at all when the same
        // tick is chosen again.
        if (index != thumbIndex) {
            thumbIndex = index;
            if (listener != null) {
                listener.onIndexChanged(this, index);
            }
        }
    }
}
