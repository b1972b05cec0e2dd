/*
 * Inflates a layout holding one text view and exposes setData to fill it. The caller chooses the
 * text and whether the view draws as selected. Both constructors go through initView, so views
 * built in code and views inflated from XML are set up the same way.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selveno.bdrtc.R;

/**
 * Stands in a member's cell while their video is off: their name, or what keeps them away.
 * Selected (a member in the meeting) and not selected draw differently.
 */
public class NoCameraView extends FrameLayout {
    public TextView nameView;

    public NoCameraView(Context context) {
        super(context);
        initView(context);
    }

    public NoCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_meeting_no_camera, this);
        nameView = findViewById(R.id.no_camera_name);
    }

    public void setData(String text) {
        // Only the text changes; the selected look is set separately through setSelected.
        nameView.setText(text);
    }
}
