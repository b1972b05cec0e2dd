/*
 * Bottom dialog for picking a 2x2 or 3x3 grid. A tap highlights the matching option, reports the
 * layout to the LayoutChangeListener and closes the dialog. Calling setLayoutType alone only syncs
 * the highlight, for example to open the dialog on the current layout.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.selveno.bdrtc.R;
import com.selveno.bdviews.dialog.BaseDialog;

/**
 * 布局选择：四宫格或九宫格（MeetingPagerView 的布局类型 1、2）
 */
public class MeetingLayoutView extends BaseDialog {
    public TextView gridFourView, gridNineView;
    public LayoutChangeListener listener;

    public MeetingLayoutView(Context context) {
        super(context);
        setContentView(R.layout.view_meeting_layout);
        gridFourView = findViewById(R.id.layout_grid_four);
        gridNineView = findViewById(R.id.layout_grid_nine);
        gridFourView.setOnClickListener(v -> choose(MeetingPagerView.LAYOUT_2X2));
        gridNineView.setOnClickListener(v -> choose(MeetingPagerView.LAYOUT_3X3));
        configureWindow(true, Gravity.BOTTOM);
    }

    /**
     * The highlight updates and the dialog closes even when no listener is set.
     */
    public final void choose(int layoutType) {
        setLayoutType(layoutType);
        if (listener != null) {
            listener.onLayoutChanged(layoutType);
        }
        dismiss();
    }

    public void setLayoutType(int layoutType) {
        // Any value other than LAYOUT_3X3, unknown ones included, highlights the four grid, so
        // exactly one option is always selected.
        gridFourView.setSelected(layoutType != MeetingPagerView.LAYOUT_3X3);
        gridNineView.setSelected(layoutType == MeetingPagerView.LAYOUT_3X3);
    }

    public void setListener(LayoutChangeListener listener) {
        this.listener = listener;
    }

    public interface LayoutChangeListener {
        void onLayoutChanged(int layoutType);
    }
}
