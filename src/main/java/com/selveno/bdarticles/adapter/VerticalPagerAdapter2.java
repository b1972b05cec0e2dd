/*
 * Feeds a ViewPager2 from a fixed list of fragments held by a parent fragment. The page at a
 * position is the list's fragment at that position, and a null list gives no pages.
 */
package com.selveno.bdarticles.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.selveno.bdbase.fragment.BaseFragment;

import java.util.List;

/**
 * The pages of MediaListFragment's ViewPager2: one child fragment per media group.
 */
public class VerticalPagerAdapter2 extends FragmentStateAdapter {
    public final List<BaseFragment> fragments;

    public VerticalPagerAdapter2(@NonNull Fragment fragment, List<BaseFragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance itself, so the list needs one distinct fragment per page.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
