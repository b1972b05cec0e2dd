/*
 * Inflates a title row into itself and takes its text from the lvt_text layout attribute. setText
 * and the public textView can change the text later.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdlive.R;

/**
 * 直播页的分区标题：左侧竖线加标题文字（布局属性 lvt_text）
 */
public class LiveViewTitle extends LinearLayout {
    public TextView textView;

    public LiveViewTitle(Context context) {
        this(context, null);
    }

    public LiveViewTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.live_view_title, this);
        textView = findViewById(R.id.live_view_title_text);
        // With the one-argument constructor, attrs is null, so the array holds no values,
        // getString returns null and the title starts blank. recycle hands the array back and must
        // come after the read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LiveViewTitle);
        textView.setText(array.getString(R.styleable.LiveViewTitle_lvt_text));
        array.recycle();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
