/*
 * Pops up a list of text rows with a cancel button, sliding in from the bottom. The constructor
 * inflates the layout, wires cancel to dismiss and builds the rows through refresh. Each row
 * reports its position in items to the listener set with setOnItemClickListener. A row tap leaves
 * closing the window to the listener.
 */
package x5;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selveno.bdviews.R;

import java.util.ArrayList;
import java.util.List;

import ui.DisplayUtils;

/**
 * A list of choices sliding up from the bottom, with a cancel row. The window keeps the caller's
 * list, so a position given to the listener indexes that list.
 */
public class BottomSelectWindow extends PopupWindow {

    public final Activity activity;
    public final List<String> items;
    public final LinearLayout listView;
    public OnItemClickListener listener;

    public BottomSelectWindow(Activity activity, List<String> items, int width, int height) {
        // The last argument makes the popup focusable, so it takes key events and the back key can
        // close it.
        super(LayoutInflater.from(activity).inflate(R.layout.bottom_select_item, null), width, height, true);
        this.activity = activity;
        // A null list becomes an empty one, giving a window with only the cancel row. Changes to
        // the caller's list appear only after refresh.
        this.items = items == null ? new ArrayList<String>() : items;
        View root = getContentView();
        listView = root.findViewById(R.id.list);
        root.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A transparent drawable gives the popup a background without painting over the layout's
        // own one.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(android.R.style.Animation_InputMethod);
        refresh();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the rows from the list.
     */
    public void refresh() {
        // Clearing first lets refresh run again without duplicating rows.
        listView.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // Dividers go only between rows: three items give two 1-pixel lines, none above the
            // first or below the last.
            if (i > 0) {
                View line = new View(activity);
                line.setBackgroundColor(ContextCompat.getColor(activity, R.color.helpers_divider));
                listView.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView row = new TextView(activity);
            row.setText(items.get(i));
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(ContextCompat.getColor(activity, R.color.helpers_text_title));
            row.setBackgroundResource(R.drawable.bg_helpers_item);
            // The loop index is copied so each row reports its own item index. Dividers do not
            // shift it: the third item reports 2 even though it is the fifth child.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(position);
                    }
                }
            });
            // The row height is 50dp converted to pixels for the current screen density.
            listView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dpToPx(activity, 50)));
        }
    }

    /**
     * Receives an index into the items list as it was when refresh last ran.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
