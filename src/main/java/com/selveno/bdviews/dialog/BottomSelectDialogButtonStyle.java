/*
 * Bottom sheet that inflates one button row per string and reports the index of the tapped row.
 * The constructor sets the layout, finds the container, wires cancel and places the window before
 * calling setItems, which needs itemContainer to exist. setItems can be called again later to
 * rebuild the rows.
 */
package com.selveno.bdviews.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selveno.bdviews.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部按钮列表加一个取消按钮。取消按钮和返回键都会走 cancel，调用方可以用
 * setOnCancelListener 知道用户没有选。
 */
public class BottomSelectDialogButtonStyle extends BaseDialog {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public LinearLayout itemContainer;
    /**
     * Replaced with a copy on each setItems call, so later changes to the caller's list do not
     * change the rows.
     */
    public List<String> items = new ArrayList<>();
    public OnItemClickListener onItemClickListener;

    public BottomSelectDialogButtonStyle(@NonNull Context context, List<String> items) {
        super(context);
        setContentView(R.layout.bottom_pop_view);
        itemContainer = findViewById(R.id.list);
        // Uses cancel rather than dismiss, so an OnCancelListener fires as well as any dismiss
        // listener.
        findViewById(R.id.cancel).setOnClickListener(v -> cancel());
        configureWindow(true, Gravity.BOTTOM);
        setItems(items);
    }

    public void setItems(List<String> items) {
        this.items = new ArrayList<>(items);
        itemContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < this.items.size(); i++) {
            View itemView = inflater.inflate(R.layout.bottom_select_item_button_style, itemContainer, false);
            ((TextView) itemView.findViewById(R.id.text)).setText(this.items.get(i));
            // The index is copied into a final local so each row reports its own position; for
            // example, the third row reports 2.
            final int position = i;
            itemView.setOnClickListener(v -> {
                // The listener is read at click time, so it may be set after the rows are built.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            });
            itemContainer.addView(itemView);
        }
    }

    /**
     * The dialog stays open after a click; the listener closes it.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
