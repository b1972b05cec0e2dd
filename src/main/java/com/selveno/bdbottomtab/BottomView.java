/*
 * addTab appends a tab with zero width and weight 1, keeps it in tabs and gives it a click
 * listener. That listener only animates the tab and reports tabId, leaving selection to setSelect.
 * removeTabs empties both the list and the view hierarchy so the two stay in step; child views
 * added any other way are not seen by setSelect.
 */
package com.selveno.bdbottomtab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom tab bar: tabs side by side with equal width. A tap animates the tab and reports its
 * id; the selection changes only through setSelect, so the host decides which taps switch.
 */
public class BottomView extends LinearLayout {

    public interface OnTabChangeListener {
        void onTabChange(int tabId);
    }

    public final List<BottomTab> tabs = new ArrayList<>();
    public OnTabChangeListener onTabChangeListener;

    public BottomView(Context context) {
        this(context, null);
    }

    public BottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Raised tabs may reach above the bar.
        setClipChildren(false);
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.onTabChangeListener = listener;
    }

    public void addTab(final BottomTab tab) {
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // Every tap is reported, even on the tab that is already selected; the listener field is
        // read at tap time, so setOnTabChangeListener may run before or after addTab.
        tab.setOnClickListener(v -> {
            tab.startAnim();
            if (onTabChangeListener != null) {
                onTabChangeListener.onTabChange(tab.tabId);
            }
        });
    }

    public void removeTabs() {
        tabs.clear();
        removeAllViews();
    }

    /**
     * Selects the tab with this id and deselects the others. An id no tab has leaves every tab
     * deselected.
     */
    public void setSelect(int tabId) {
        for (BottomTab tab : tabs) {
            if (tab.tabId == tabId) {
                tab.select();
            } else {
                tab.deselect();
            }
        }
    }
}
