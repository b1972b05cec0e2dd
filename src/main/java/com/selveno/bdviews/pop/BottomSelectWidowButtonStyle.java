/*
 * Builds a bottom dialog from a list of labels. Each label becomes an inflated button row, and a
 * click on a row reports that row's position to the listener. A separate cancel row dismisses the
 * dialog. Optional colours are matched to labels by position.
 */
package com.selveno.bdviews.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selveno.bdviews.R;
import com.selveno.bdviews.dialog.BaseDialog;

import java.util.List;

import x5.BottomSelectWindow;

/**
 * Bottom button list with a cancel button, each button optionally in its own text colour (e.g. red
 * for "取消关注"). The listener gets the index of the tapped button and closes the dialog itself.
 */
public class BottomSelectWidowButtonStyle extends BaseDialog {
    /**
     * Read at click time, so it may be set or replaced after construction; while it is null, taps
     * on items do nothing.
     */
    public BottomSelectWindow.OnItemClickListener onItemClickListener;

    public BottomSelectWidowButtonStyle(@NonNull Context context, List<String> items) {
        this(context, items, null);
    }

    public BottomSelectWidowButtonStyle(@NonNull Context context, List<String> items, List<Integer> colors) {
        super(context);
        setContentView(R.layout.bottom_pop_view);
        LinearLayout list = findViewById(R.id.list);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < items.size(); i++) {
            TextView item = (TextView) inflater.inflate(R.layout.bottom_select_item_button_style, list, false);
            item.setText(items.get(i));
            // Colours are ARGB ints as setTextColor takes them, not resource ids. A null or
            // shorter list leaves the remaining buttons in the layout's colour: three labels with
            // one colour only recolour the first.
            if (colors != null && i < colors.size()) {
                item.setTextColor(colors.get(i));
            }
            // A per-iteration copy, so each lambda reports its own position rather than the loop
            // counter's final value.
            final int index = i;
            item.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(index);
                }
            });
            list.addView(item);
        }
        findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        configureWindow(true, Gravity.BOTTOM);
    }

    public void setOnItemClickListener(BottomSelectWindow.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
