/*
 * Sets a single line, marquee ellipsize, endless repeat and the selected state, and always reports
 * itself focused. TextView runs the marquee only for a selected or focused view.
 */
package com.selveno.bdviews.others;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One-line text that runs as a marquee whenever it is too long, without needing focus.
 */
public class MaqeeTextView extends AppCompatTextView {

    public MaqeeTextView(Context context) {
        this(context, null);
    }

    public MaqeeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
