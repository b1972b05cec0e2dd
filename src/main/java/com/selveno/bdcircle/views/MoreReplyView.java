/*
 * A text button whose label and style are fixed in the constructor, so text, colour, size or
 * padding given as XML attributes are overridden.
 */
package com.selveno.bdcircle.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 评论下“展开更多回复”的按钮
 */
public class MoreReplyView extends AppCompatTextView {

    public MoreReplyView(Context context) {
        this(context, null);
    }

    public MoreReplyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setText("展开更多回复");
        setTextColor(Color.parseColor("#1BAFC8"));
        setTextSize(13);
        // Padding values are in pixels, while the text size of 13 is in sp.
        setPadding(0, 8, 0, 8);
    }
}
