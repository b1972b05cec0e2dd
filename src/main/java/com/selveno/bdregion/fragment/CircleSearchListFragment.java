/*
 * Holds the search results screen: a Material TabLayout over a ViewPager with up to five result
 * pages. The result and user pages are always built, while the circle, live and replay pages come
 * from factories that may return null and are then left out along with their titles. Every page
 * receives the same arguments bundle. Loading notices reach the host and are passed on to every
 * page.
 */
package com.selveno.bdregion.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdregion.R;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import factory.CircleSearchFactory;
import factory.SearchFragmentFactory;

public class CircleSearchListFragment extends BaseFragment{
    public TabLayout tabLayout;
    public ViewPager viewPager;

    public String titles[];
    public List<BaseFragment> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_circle_search_list;
    }

    @Override
    public void parseArguments(Bundle arguments) {

    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        Bundle bundle = getArguments();
        // Five titles in fixed order, matching the order in which pages are added below.
        titles = new String[]{"综合", "圈子", "直播","回看","用户"};
        fragments = new ArrayList<>();
        SearchResultFragment fragment = SearchResultFragment.newInstance(bundle);
        // The result page can ask to switch tabs; i is used directly as a pager position, so it
        // counts only the pages actually added.
        fragment.setOnTabSelectListener(new SearchResultFragment.OnTabSelectListener() {
            @Override
            public void onTabSelected(int i) {
                viewPager.setCurrentItem(i);
            }
        });
        fragments.add(fragment);

        BaseFragment circleFragment = CircleSearchFactory.instance().createFragment(bundle);
        if (circleFragment != null) fragments.add(circleFragment);

        BaseFragment liveFragment = SearchFragmentFactory.instance().createLiveFragment(bundle);
        if (liveFragment != null) fragments.add(liveFragment);

        BaseFragment replayFragment = SearchFragmentFactory.instance().createReplayFragment(bundle);
        if (replayFragment != null) fragments.add(replayFragment);

        fragments.add(UserSearchFragment.newInstance(bundle));
        // a page left out takes its title with it
        List<String> shown = new ArrayList<>(Arrays.asList(titles));
        if (circleFragment == null) shown.remove(titles[1]);
        if (liveFragment == null) shown.remove(titles[2]);
        if (replayFragment == null) shown.remove(titles[3]);
        // With no live page, titles become four entries and line up again with the four fragments.
        titles = shown.toArray(new String[0]);

        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(new QuickFragmentPageAdapter<>(
                getChildFragmentManager(), fragments, titles
        ));
        // Five offscreen pages on each side means every page stays created once built.
        viewPager.setOffscreenPageLimit(5);
    }

    @Override
    public void initView(View rootView) {
        tabLayout = rootView.findViewById(R.id.tab);
        viewPager = rootView.findViewById(R.id.view_pager);
    }

    @Override
    public void onLoadingShown(String action) {
        // fragments is null until initPresenter runs, so an early call does nothing.
        if (fragments == null) return;
        for (BaseFragment fragment : fragments) {
            fragment.onLoadingShown(action);
        }
    }
}
