/*
 * Wires the live module into shared registries. registerFragments gives ChatManager a factory that
 * maps four page kinds to their fragment classes, registers the four matching type constants, and
 * hands SearchFragmentFactory two creators. Both creators go through searchFragment, which copies
 * the search arguments and adds a status filter string.
 */
package com.selveno.bdlive;

import android.os.Bundle;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.fragment.BroadCastFragment;
import com.selveno.bdlive.fragment.LiveFragment;
import com.selveno.bdlive.fragment.LiveFragment2;
import com.selveno.bdlive.fragment.LiveFragment3;
import com.selveno.bdlive.fragment.LiveListFragment;

import core.ChatManager;
import core.FragmentFactory;
import factory.SearchFragmentFactory;

/**
 * 直播模块的页面登记：直播广场、电视广播、直播页和按日期的广播四种页面类型，各取页面的 "config" 和 "id"；
 * 以及搜索结果的“直播”（未开始、直播中、已结束）和“回看”两页。
 */
public class LiveConfig {

    public static void registerFragments() {
        ChatManager.getInstance().registerFragmentFactory(new ChatManager.FragmentFactory() {
            @Override
            public BaseFragment createLiveFragment(Bundle bundle) {
                return LiveFragment.newInstance(bundle);
            }

            @Override
            public BaseFragment createLiveTvRadioFragment(Bundle bundle) {
                return LiveFragment2.newInstance(bundle);
            }

            @Override
            public BaseFragment createLivePageFragment(Bundle bundle) {
                return LiveFragment3.newInstance(bundle);
            }

            @Override
            public BaseFragment createBroadcastFragment(Bundle bundle) {
                return BroadCastFragment.newInstance(bundle);
            }
        });
        // Registers the four page types that the factory above builds.
        ChatManager.getInstance().registerTypes(FragmentFactory.LIVE, FragmentFactory.LIVE_TV_RADIO, FragmentFactory.LIVE_PAGE, FragmentFactory.BROADCAST);
        // Argument order matters: the first creator filters statuses 0, 1 and 2, the second status
        // 3 alone.
        SearchFragmentFactory.instance().setCreators(new SearchFragmentFactory.Creator() {
            @Override
            public BaseFragment create(Bundle arguments) {
                // Several status codes travel as one comma-joined string, here not started, live
                // and ended by HDLive's numbering.
                return searchFragment(arguments, "0,1,2");
            }
        }, new SearchFragmentFactory.Creator() {
            @Override
            public BaseFragment create(Bundle arguments) {
                // Status 3 alone, which HDLive numbers as replay.
                return searchFragment(arguments, "3");
            }
        });
    }

    /**
     * The live rooms of the given statuses whose names hold the search's "text".
     */
    public static BaseFragment searchFragment(Bundle arguments, String status) {
        // Copies the Bundle so the caller's arguments are not changed by the added status.
        Bundle bundle = new Bundle(arguments);
        // Replaces any status the search arguments already carried.
        bundle.putString("status", status);
        return LiveListFragment.newInstance(bundle);
    }
}
