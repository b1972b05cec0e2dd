/*
 * Bottom dialog with an optional message, a list of menu rows and a cancel button. The caller sets
 * a listener and passes MenuItems to setMenu. A row tap reports that item's id to the listener
 * without closing the sheet, so the caller decides when to dismiss it.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdrtc.R;
import com.selveno.bdviews.dialog.BaseDialog;

import java.util.List;

/**
 * 会议底部菜单：一段说明、一列选项和取消
 */
public class MeetingBottomSheet extends BaseDialog {
    public TextView messageView;
    public LinearLayout itemContainer;
    /**
     * Read at tap time, so it can be set before or after setMenu.
     */
    public ItemClickListener listener;

    public MeetingBottomSheet(Context context) {
        super(context);
        setContentView(R.layout.view_meeting_bottom_sheet);
        messageView = findViewById(R.id.sheet_message);
        itemContainer = findViewById(R.id.sheet_items);
        findViewById(R.id.sheet_cancel).setOnClickListener(v -> dismiss());
        configureWindow(true, Gravity.BOTTOM);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setMenu(String message, List<MenuItem> items) {
        messageView.setText(message);
        // A null or empty message hides the text view instead of leaving a blank row.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        // Clears earlier rows, so each call replaces the menu instead of adding to it.
        itemContainer.removeAllViews();
        for (MenuItem item : items) {
            TextView itemView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_meeting_sheet, itemContainer, false);
            itemView.setText(item.title);
            if (item.color != null) {
                // Uses Color.parseColor syntax such as "#FF0000"; an unparseable string throws
                // IllegalArgumentException. With null, the layout's color stays.
                itemView.setTextColor(Color.parseColor(item.color));
            }
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(item.id);
                }
            });
            itemContainer.addView(itemView);
        }
    }

    /**
     * One row: the id reported on tap, its label, and an optional text color.
     */
    public static class MenuItem {
        public final int id;
        public final String title;
        public final String color;

        public MenuItem(int id, String title) {
            this(id, title, null);
        }

        public MenuItem(int id, String title, String color) {
            this.id = id;
            this.title = title;
            this.color = color;
        }
    }

    public interface ItemClickListener {
        void onItemClick(int id);
    }
}
