package com.selveno.bdarticles.fragment;

import android.os.Bundle;

/**
 * The custom (type 0) tab of DigitalVideoActivity: a DIY page of elements and channel tabs.
 * Arguments: "id" (the channel), "config" (the tab's JSON config) and "title".
 */
public class DigitalDIYFragment extends DIYPageFragment {

    public String title;

    @Override
    public void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        if (bundle != null) {
            title = bundle.getString("title");
        }
    }
}
