/*
 * Adds nothing to AppCompatImageView and only passes its three constructors through, giving the
 * round and rounded-corner views a common base type.
 */
package com.selveno.bdviews.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * The app's plain image view; the shaped image views build on it.
 */
public class BaseImageView extends AppCompatImageView {

    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three-argument form lets subclasses pass a default style attribute on to the parent
     * class.
     */
    public BaseImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
