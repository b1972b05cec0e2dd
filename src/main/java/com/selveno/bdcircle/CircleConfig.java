/*
 * Wires the circle module into shared registries. It registers a fragment factory on ChatManager
 * that builds the circle main page and its list tabs, registers the CIRCLE type, and gives
 * CircleSearchFactory a creator for the search result page.
 */
package com.selveno.bdcircle;

import android.os.Bundle;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdcircle.fragment.CircleListFragment;
import com.selveno.bdcircle.fragment.CircleMainFragment;
import com.selveno.bdregion.fragment.RegionSearchFragment;

import core.ChatManager;
import core.FragmentFactory;
import factory.CircleSearchFactory;

/**
 * 圈子模块的页面登记：圈子主页的页面类型和它的各个标签页，以及搜索结果的“圈子”页。
 */
public class CircleConfig {

    public static void registerFragments() {
        ChatManager.getInstance().registerFragmentFactory(new ChatManager.FragmentFactory() {
            @Override
            public BaseFragment createCircleFragment(Bundle bundle) {
                // The bundle becomes the fragment's arguments unchanged, so CircleMainFragment
                // reads whatever keys the caller put in.
                CircleMainFragment fragment = new CircleMainFragment();
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public BaseFragment createFragment(int type, String ids, String title, boolean showTitle) {
                // Each tab's list is a CircleListFragment built from the tab's type, ids and
                // title.
                return CircleListFragment.newInstance(type, ids, title, showTitle);
            }
        });
        ChatManager.getInstance().registerTypes(FragmentFactory.CIRCLE);
        CircleSearchFactory.instance().setCreator(new CircleSearchFactory.Creator() {
            @Override
            public BaseFragment create(Bundle arguments) {
                return RegionSearchFragment.newInstance(arguments);
            }
        });
    }
}
