/*
 * Searches regions by keyword and lists them in a RegionListAdapter. initPresenter registers with
 * EventBus and sends the first request for results 0 to 20, using the keyword read from the
 * arguments; onLoadingShown replaces the keyword and searches again. Each hit is parsed from its
 * objInfo JSON into a Region, and RegionFollowEvents are applied to matching rows in place,
 * without searching again.
 */
package com.selveno.bdregion.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonSyntaxException;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdregion.R;
import com.selveno.bdregion.adapter.RegionListAdapter;
import com.selveno.bdregion.entity.Region;
import com.selveno.bdregion.entity.search.CircleSearchItem;

import d2.RegionFollowEvent;

import java.util.ArrayList;
import java.util.List;

import json.JsonHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import toast.ToastUtil;

import v4.SearchPresenter;

/**
 * 搜索“圈子”页：名称含关键词的领域，可关注，点击进入领域主页。
 */
public class RegionSearchFragment extends BaseFragment {

    /**
     * The search type of circles (regions).
     */
    public static final int CIRCLE_TYPE = 1;

    public RecyclerView recyclerView;
    public View noDataView;
    public RegionListAdapter adapter;
    public SearchPresenter searchPresenter;
    public String keyword;

    public static RegionSearchFragment newInstance(Bundle arguments) {
        RegionSearchFragment fragment = new RegionSearchFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_single;
    }

    @Override
    public void parseArguments(Bundle arguments) {
        if (arguments != null) {
            // The keyword comes from the "text" argument; with no arguments it stays null until
            // onLoadingShown sets one.
            keyword = arguments.getString("text");
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.search_list);
        noDataView = rootView.findViewById(R.id.no_data);
    }

    @Override
    public void initPresenter() {
        // EventBus throws on a second register, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        adapter = new RegionListAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        searchPresenter = new SearchPresenter(getActivity(), this, new SearchPresenter.OnSearchListener() {
            @Override
            public void onSuccess(List list, int count) {
                // Each result holds the region as JSON in objInfo.
                List<Region> regions = new ArrayList<>();
                // The presenter hands back a raw List; each element is taken to be a
                // CircleSearchItem.
                for (CircleSearchItem item : (List<CircleSearchItem>) list) {
                    try {
                        regions.add(JsonHelper.getInstance().getGson().fromJson(item.getObjInfo(), Region.class));
                    } catch (JsonSyntaxException e) {
                        // an entry that does not parse is left out
                    }
                }
                // Replaces the rows with this one page; the total count is not used, so no further
                // pages are loaded.
                adapter.setData(regions);
                noDataView.setVisibility(regions.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
        searchPresenter.search(0, 20, keyword, CIRCLE_TYPE);
    }

    @Override
    public void onLoadingShown(String text) {
        keyword = text;
        // Before initPresenter runs, the presenter is null, so only the keyword is stored and
        // initPresenter's first search uses it.
        if (searchPresenter != null) searchPresenter.search(0, 20, keyword, CIRCLE_TYPE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doRegionFollow(RegionFollowEvent event) {
        // Patches matching rows in place: updateFollow flips follow and moves fans by one,
        // skipping rows already in the event's state.
        adapter.updateFollow(event);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
