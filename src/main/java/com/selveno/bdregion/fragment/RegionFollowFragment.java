/*
 * Lists the regions the signed-in user follows, which ListLoader.loadFollowed loads into a
 * RegionListAdapter. When the list comes back empty, it shows the empty view and adds a
 * RegionCommendFragment into R.id.frame once. Any RegionFollowEvent from EventBus reloads the
 * whole list instead of patching rows, so follows made from this list or from elsewhere both show
 * up. Registration with EventBus happens in initPresenter and is undone in onDestroy.
 */
package com.selveno.bdregion.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdregion.R;
import com.selveno.bdregion.adapter.RegionListAdapter;

import d2.RegionFollowEvent;

import java.util.List;

import loader.ListLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import toast.ToastUtil;

/**
 * 领域页的“关注”标签：我关注的领域，没有时显示推荐的领域；关注变化后重新加载。
 */
public class RegionFollowFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public View emptyView;
    public RegionListAdapter adapter;
    public ListLoader listLoader;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_region_follow;
    }

    @Override
    public void parseArguments(Bundle arguments) {

    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.region_list);
        emptyView = rootView.findViewById(R.id.no_data);
    }

    @Override
    public void initPresenter() {
        // EventBus throws when an already registered subscriber registers again, so the check
        // keeps a repeated initPresenter from failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        adapter = new RegionListAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        listLoader = new ListLoader(getActivity(), this, new ListLoader.Callback() {
            @Override
            public void onLoaded(List elements) {
                // The loader's raw List goes straight to setData, which expects Region elements.
                adapter.setData(elements);
                emptyView.setVisibility(elements.isEmpty() ? View.VISIBLE : View.GONE);
                // with no region followed yet, the recommended regions are shown to pick from
                if (elements.isEmpty() && getChildFragmentManager().findFragmentById(R.id.frame) == null) {
                    // The findFragmentById check keeps repeated empty loads from stacking a second
                    // commend fragment; once added, it stays even after regions are followed.
                    getChildFragmentManager().beginTransaction().add(R.id.frame, RegionCommendFragment.newInstance()).commit();
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.show(message);
            }
        });
        listLoader.loadFollowed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doRegionFollow(RegionFollowEvent event) {
        // A reload, not adapter.updateFollow, so a newly followed region appears and an unfollowed
        // one leaves the list; the null check covers events that arrive before initPresenter has
        // built the loader.
        if (listLoader != null) listLoader.loadFollowed();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
