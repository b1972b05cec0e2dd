package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.selveno.bdarticles.R;

/**
 * The placeholder a comment list shows while it has no comments.
 */
public class NoCommentView extends LinearLayout {

    public NoCommentView(Context context) {
        this(context, null);
    }

    public NoCommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_no_comment, this);
    }
}
