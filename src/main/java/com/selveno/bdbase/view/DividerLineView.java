/*
 * Builds a divider as a LinearLayout that inflates the divider-line layout into itself and pads
 * the inner line container at the top and bottom, in dp. Every constructor funnels into
 * applyPadding. The framework constructors pass -1, which selects the 6 dp default for both sides.
 */
package com.selveno.bdbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.selveno.bdbase.R;

import display.DensityUtil;

public class DividerLineView extends LinearLayout{

    public DividerLineView(Context context) {
        super(context);
        applyPadding(-1,-1,context);
    }

    /**
     * Boxed Integers let callers pass null to get the default.
     */
    public DividerLineView(Integer paddingTop, Integer paddingBottom, Context context) {
        super(context);
        applyPadding(paddingTop,paddingBottom,context);
    }

    public DividerLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyPadding(-1,-1,context);
    }

    public DividerLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyPadding(-1,-1,context);
    }

    public final void applyPadding(Integer paddingTop, Integer paddingBottom, Context context) {
        // Null and negative values both fall back to 6 dp. For example, passing (null, 10) gives 6
        // dp on top and 10 dp below.
        if (paddingTop == null || paddingTop < 0) {
            paddingTop = 6;
        }

        if (paddingBottom == null || paddingBottom < 0) {
            paddingBottom = 6;
        }

        // Inflating with this view as the root attaches the layout to it and returns this view, so
        // the findViewById below searches the inflated children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.element_divider_line, this);

        LinearLayout divider_line = inflate.findViewById(R.id.line_container);
        divider_line.setPadding(0, DensityUtil.dp2px(context, paddingTop), 0, DensityUtil.dp2px(context, paddingBottom));
    }
}
