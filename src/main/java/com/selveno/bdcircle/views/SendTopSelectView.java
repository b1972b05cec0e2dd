/*
 * A vertical list of circle names where the chosen one is shown in red. setList replaces the
 * circles and clears the selection. A tap calls setSelect, which rebuilds every row with the new
 * colours, and then tells OnSelectListener which circle was picked. getSelect reads the current
 * choice back.
 */
package com.selveno.bdcircle.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdcircle.entity.CircleDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布页顶部的圈子选择列表：点一项即选中它并告知监听者。
 */
public class SendTopSelectView extends LinearLayout {

    private final List<CircleDetail> circles = new ArrayList<>();
    /**
     * An index into circles; -1 means nothing is chosen.
     */
    private int selected = -1;
    private OnSelectListener listener;

    public SendTopSelectView(Context context) {
        this(context, null);
    }

    public SendTopSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    public interface OnSelectListener {
        void onSelect(CircleDetail detail);
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setList(List<CircleDetail> list) {
        circles.clear();
        if (list != null) circles.addAll(list);
        // The selection is reset because an old index would point into the new list.
        selected = -1;
        rebuild();
    }

    public void setSelect(int index) {
        // The index is not checked here; a value out of range just leaves every row grey, and
        // getSelect returns null for it.
        selected = index;
        rebuild();
    }

    /**
     * null while nothing is selected.
     */
    public CircleDetail getSelect() {
        return selected >= 0 && selected < circles.size() ? circles.get(selected) : null;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < circles.size(); i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(circles.get(i).getName());
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Only the row whose index matches selected is drawn red; every other row is dark
            // grey.
            item.setTextColor(Color.parseColor(i == selected ? "#E53935" : "#333333"));
            item.setPadding(40, 30, 40, 30);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rows are rebuilt with the new colour before the listener hears of the
                    // choice; index is the value captured for this row.
                    setSelect(index);
                    if (listener != null) listener.onSelect(circles.get(index));
                }
            });
            addView(item);
        }
    }
}
