/*
 * Adds only the two standard constructors, so the view behaves as a plain FrameLayout and can be
 * inflated from XML through the AttributeSet constructor.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame of the digital home page's floating corner; the page looks it up but puts nothing in
 * it.
 */
public class DigitalFloatView extends FrameLayout {

    public DigitalFloatView(Context context) {
        super(context);
    }

    public DigitalFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
