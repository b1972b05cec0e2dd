/*
 * Serves pages to a ViewPager from a fragment list fixed at construction, with optional titles
 * given as an array or a list. All three constructors lead into the list-based one, which also
 * sets the resume-only-current behaviour.
 */
package com.selveno.bdviews.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * ViewPager adapter over a fixed list of fragments and their tab titles. Only the page on screen
 * is resumed, so a fragment's onResume means it is the one the user sees.
 */
public class QuickFragmentPageAdapter<T extends Fragment> extends FragmentPagerAdapter {
    public final List<T> fragments;
    public final List<String> titles;

    public QuickFragmentPageAdapter(@NonNull FragmentManager fm, List<T> fragments) {
        // The cast picks the List overload, because a bare null would be ambiguous between
        // String[] and List<String>.
        this(fm, fragments, (List<String>) null);
    }

    public QuickFragmentPageAdapter(@NonNull FragmentManager fm, List<T> fragments, String[] titles) {
        this(fm, fragments, titles == null ? null : Arrays.asList(titles));
    }

    public QuickFragmentPageAdapter(@NonNull FragmentManager fm, List<T> fragments, List<String> titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // There may be fewer titles than fragments. For example, three fragments with two titles
        // leave position 2 untitled, and null is returned for it.
        return titles == null || position >= titles.size() ? null : titles.get(position);
    }
}
