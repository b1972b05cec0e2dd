/*
 * All styling is fixed in the constructor, and the one-argument constructor delegates to the XML
 * one. The result is centred grey text with 24dp of padding above and below, 72 px each at density
 * 3.0, and no horizontal padding.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shown under a video in place of the comment list while it has no comments.
 */
public class NoCommentView extends AppCompatTextView {

    public NoCommentView(Context context) {
        this(context, null);
    }

    public NoCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("暂无评论，快来抢沙发");
        setTextColor(0xFF9E9E9E);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
    }
}
