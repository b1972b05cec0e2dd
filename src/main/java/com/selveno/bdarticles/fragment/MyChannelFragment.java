/*
 * Shows the user's subscribed channels as a paged list with pull-to-refresh and load more,
 * fetching fifteen per page through one loadChannels method. Refresh resets the page counter to 1,
 * which makes the next response replace the adapter's channels; later pages are appended. Each
 * finished request ends the refresh indicators, hides the loading view and shows the empty view
 * when the adapter holds no items. A ChannelEvent subscription, registered in parseArguments and
 * removed in onDestroy, forwards subscription changes to the adapter.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ChannelAdapter;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import channel.ChannelEvent;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import autodispose2.AutoDispose;

import api.CollectionService;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.network.BaseObserver;
import app.network.RetrofitProvider;

public class MyChannelFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Next page to request; reset to 1 on refresh and advanced only when a page returns at least
     * one channel.
     */
    public int page = 1;
    public final int pageSize = 15;
    public CustomSmartRefreshLayout refreshLayout;
    public RecyclerView channelList;
    public ChannelAdapter adapter;
    public LoadingView loadingView;
    public TextView emptyView;

    public MyChannelFragment() {
        super();
    }

    /**
     * Requests page and pageSize from the subscription service, observed on the main thread and
     * disposed with the fragment's lifecycle; load more calls it with page as it stands.
     */
    private void loadChannels() {
        CollectionService service = RetrofitProvider.getInstance(getActivity()).getRetrofit(false, false)
                .create(CollectionService.class);
        service.getSubscribedChannels(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver(getActivity()) {
                    @Override
                    public void onFinish() {
                        // The indicators are ended here; onSuccess touches only the data and the
                        // page counter.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (loadingView.getVisibility() == View.VISIBLE) {
                            loadingView.hide();
                        }
                        // Example: a first page with no records leaves the adapter with zero
                        // items, so the empty view shows; any item hides it.
                        if (adapter.getItemCount() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onConnectError() {
                    }

                    @Override
                    public void onParseError() {
                        super.onParseError();
                    }

                    @Override
                    public void onSuccess(Object value) {
                        Result result = (Result) value;
                        // A missing data object or a non-200 code leaves the channels and page
                        // unchanged.
                        if (result.getCode() == 200 && result.getData() != null) {
                            PageItem response = (PageItem) result.getData();
                            List channels = response.getRecords();
                            // Page 1 means a first load or a refresh, so the list is replaced;
                            // after a refresh returning 15 channels page becomes 2 and the next
                            // load more appends page 2.
                            if (page == 1) {
                                adapter.setChannels(channels);
                                // An empty page leaves page unchanged, so the next load more asks
                                // for the same page again.
                                if (channels.size() > 0) {
                                    page += 1;
                                }
                            } else {
                                adapter.appendChannels(channels);
                                if (channels.size() > 0) {
                                    page += 1;
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadChannels();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        loadChannels();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doSubscribeEvent(ChannelEvent msg) {
        // The adapter is null until initPresenter, so earlier events are dropped.
        if (adapter != null) {
            adapter.onSubscribeChanged(msg);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_channel;
    }

    @Override
    public void parseArguments(@Nullable Bundle arguments) {
        // Registers only once even if arguments are parsed again; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        adapter = new ChannelAdapter(activity);
        channelList.setAdapter(adapter);
        channelList.setLayoutManager(new LinearLayoutManager(activity));
        channelList.addItemDecoration(new DividerLine(activity, 0));
        // The initial load runs with page 1, so its result replaces the adapter's empty list.
        loadChannels();
    }

    @Override
    public void initView(View v) {
        refreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        channelList = v.findViewById(R.id.list);
        loadingView = v.findViewById(R.id.loading);
        emptyView = v.findViewById(R.id.no_data);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
