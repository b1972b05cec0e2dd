/*
 * Hosts one draggable child inside a RelativeLayout using a ViewDragHelper. The first inflated
 * child becomes dragChild. onInterceptTouchEvent hands gestures to the helper unless dragDisabled
 * is set, and onTouchEvent feeds it only touches that land inside the child. The helper callback
 * clamps every position to the parent's bounds. snapToEdge compares the child's gaps to the left
 * and right edges and, when the child is a FloatView, tells it which side it is nearer.
 */
package com.selveno.bdadvertise.floats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

import ui.DisplayUtils;

public class MyDragView extends RelativeLayout {

    /**
     * Created by initDragHelper, which every constructor calls, so it is set before any touch
     * arrives.
     */
    public ViewDragHelper dragHelper;
    public View dragChild;

    /**
     * When true, onInterceptTouchEvent returns false at once so no drag starts from intercepted
     * events; setDragDisable sets it.
     */
    public boolean dragDisabled = false;

    public MyDragView(Context context) {
        super(context);
        initDragHelper();
    }

    public MyDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public MyDragView(Context context, AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }



    /**
     * Does nothing until the layout has a width. Both gaps are converted to dp before they are
     * compared, and a tie goes to the right. Example: in a parent 1080 px wide, a child from 700
     * to 900 has a right gap of 180 and a left gap of 700, so the right side is chosen.
     */
    public void snapToEdge() {
        if (getWidth() == 0) {
            return;
        }
        int right = getWidth() - dragChild.getRight();
        right = DisplayUtils.pxToDp(getContext(), right);
        int left = DisplayUtils.pxToDp(getContext(), dragChild.getLeft());
        if (right <= left) {
            // 放到最右边
            if (dragChild instanceof FloatView) {
                ((FloatView) dragChild).setSide(FloatView.Side.RIGHT);
            }
        } else {
            // 放到最左边
            if (dragChild instanceof FloatView) {
                ((FloatView) dragChild).setSide(FloatView.Side.LEFT);
            }
        }
    }

    public final void initDragHelper() {
        // Sensitivity 1f keeps the helper's normal touch slop, and tryCaptureView returning true
        // lets whichever child is under the pointer be dragged.
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return true;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the child fully inside horizontally: with a parent 1080 wide and a child
                // 200 wide, a requested left of 950 becomes 880 and -30 becomes 0.
                if (left > getWidth() - child.getMeasuredWidth()) {
                    left = getWidth() - child.getMeasuredWidth();
                } else if (left < 0) {
                    left = 0;
                }
                return left;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Same clamp on the vertical axis, between 0 and the parent height minus the child
                // height.
                if (top > getHeight() - child.getMeasuredHeight()) {
                    top = getHeight() - child.getMeasuredHeight();
                } else if (top < 0) {
                    top = 0;
                }
                return top;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A positive range lets the helper treat the child as horizontally draggable when
                // deciding whether to intercept; a child as wide as the parent gives 0.
                return MyDragView.this.getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return MyDragView.this.getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public void onViewDragStateChanged(int state) {
            }
        });
        // Turns on detection of drags that start at the left border of this layout.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }


    public void resetFloat() {
        if (dragChild instanceof FloatView) {
            ((FloatView) dragChild).reset();
        }
    }

    @Override
    public void computeScroll() {
        // continueSettling returns true while a settle animation is still running; invalidating
        // schedules another draw, and with it another computeScroll, until the child comes to
        // rest.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Only this first child is dragged, hit-tested and snapped; any other children stay where
        // the layout puts them.
        dragChild = getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragDisabled) {
            return false;
        }

        new StringBuilder().append("event x: ").append(ev.getX()).append("  y: ").append(ev.getY());
        new StringBuilder().append("AutoBackView  left: ").append(dragChild.getLeft()).append("  right: ")
                .append(dragChild.getRight()).append("  top: ").append(dragChild.getTop())
                .append("  bottom: ").append(dragChild.getBottom());
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch coordinates are truncated to int and compared with the child's current position,
        // which getX and getY report including any translation.
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int left = (int) dragChild.getX();
        final int top = (int) dragChild.getY();
        final int width = dragChild.getWidth();
        final int height = dragChild.getHeight();
        // only touches inside the dragged child are handled
        if (x < left || y < top || x > left + width || y > top + height) {
            return false;
        }
        // An IllegalArgumentException thrown while the helper processes the event is caught and
        // the event reported as unhandled.
        try {
            dragHelper.processTouchEvent(event);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public void setDragDisable(boolean disable) {
        dragDisabled = disable;
    }
}
