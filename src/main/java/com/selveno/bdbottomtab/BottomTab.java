/*
 * The three-argument constructor inflates getLayoutId into the tab and then calls initViews, both
 * before any subclass constructor body or field initializer runs. Subclass fields are therefore
 * not set yet inside those two methods. select and deselect go through setSelected, so selector
 * drawables and colour lists in the layout switch with it.
 */
package com.selveno.bdbottomtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * One tab of the bottom bar. A subclass names its layout and finds its views; selection is the
 * view's selected state, which its children share.
 */
public abstract class BottomTab extends FrameLayout {
    /**
     * The id the bar reports when this tab is clicked.
     */
    public int tabId;

    public BottomTab(Context context) {
        this(context, null);
    }

    public BottomTab(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews(context);
    }

    public abstract void initViews(Context context);

    public abstract int getLayoutId();

    public void select() {
        setSelected(true);
    }

    public void deselect() {
        setSelected(false);
    }

    /**
     * Runs when the user taps the tab; subclasses animate their icon.
     */
    public void startAnim() {
    }
}
