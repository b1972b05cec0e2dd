/*
 * Scales text size by a factor read from preferences: once in the constructor for the size the
 * layout or style sets, and again in every later setTextSize call. The ready flag keeps calls made
 * while the superclass constructor runs unscaled, so the layout size is not multiplied twice.
 * Views with specialSize skip scaling entirely.
 */
package com.selveno.bdviews.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.selveno.bdconnector.data.SharedPreferencesUtil;
import com.selveno.bdviews.R;

/**
 * Text view that follows the user's text size setting (preferences "textStyle", key "type":
 * small, middle, big or super, where middle is the size the layout gives). With specialSize the
 * view keeps its own size.
 */
public class FontTextView extends AppCompatTextView {
    public boolean specialSize;
    /**
     * Set at the end of construction, so the size the layout gives is scaled once.
     */
    public boolean ready;

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView, defStyleAttr, 0);
        specialSize = a.getBoolean(R.styleable.FontTextView_specialSize, false);
        a.recycle();
        if (!specialSize) {
            // Calls super directly to bypass the override. getTextSize is in pixels, so 14sp at
            // factor 16/14 becomes the pixel size of 16sp.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * getScale(context));
        }
        ready = true;
    }

    /**
     * The setting's sizes are 12, 14, 16 and 18 sp against the middle 14.
     */
    public static float getScale(Context context) {
        // Any other value, null included, gives factor 1.
        String type = SharedPreferencesUtil.getString2(context, "textStyle", "type");
        if ("small".equals(type)) return 12f / 14f;
        if ("big".equals(type)) return 16f / 14f;
        if ("super".equals(type)) return 18f / 14f;
        return 1f;
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The factor applies to the size in whatever unit is passed, e.g. setTextSize(SP, 14) with
        // "small" becomes 12sp.
        super.setTextSize(unit, !ready || specialSize ? size : size * getScale(getContext()));
    }
}
