package com.selveno.bdarticles.fragment;

/**
 * The custom (type 0) tab of DigitalVideoActivity: a DIY page of elements and channel tabs.
 * Arguments: "id" (the channel) and "config" (the tab's JSON config).
 */
public class DigitalDIYFragment extends DIYPageFragment {
}
