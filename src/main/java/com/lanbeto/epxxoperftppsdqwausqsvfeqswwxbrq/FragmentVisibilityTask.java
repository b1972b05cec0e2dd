/*
 * Shows or hides MainActivity's floating ad view when a fragment reports a visibility change,
 * posted to the UI thread by MainActivity. It acts only for a fragment that is on screen, resumed,
 * attached and user-visible.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq;

import com.selveno.bdbase.fragment.BaseFragment;

public class FragmentVisibilityTask implements Runnable {
    private final MainActivity activity;
    private final BaseFragment fragment;
    private final boolean visible;
    public FragmentVisibilityTask(MainActivity activity, BaseFragment fragment, boolean visible) {
        this.activity = activity;
        this.fragment = fragment;
        this.visible = visible;
    }

    @Override
    public void run() {
        if (fragment.isVisible() && fragment.isResumed() && !fragment.isDetached() && fragment.isUserVisible()) {
            // visibleTabs is null until a float ad loads, so nothing changes before that.
            if (MainActivity.getVisibleTabs(activity) != null && MainActivity.getVisibleTabs(activity).contains(MainActivity.getLastTab(activity))) {
                if (visible) {
                    MainActivity.getFloatView(activity).show();
                } else {
                    MainActivity.getFloatView(activity).hide();
                }
            }
        }
    }
}
