/*
 * Shows a paged list of live rooms, optionally narrowed by a search word and a status from the
 * arguments. initPresenter wires refresh and load-more, builds the adapter over items and starts
 * the first load. loadPage requests the current page and then either replaces the adapter's items
 * on a refresh or appends them otherwise, moving page forward only when records arrive. Load-more
 * stays off until the first request finishes. A one-thread scheduler and a scroll listener share
 * lastScrollTime to report scrolling or idle, and onDestroy stops the scheduler.
 */
package com.selveno.bdlive.fragment;

import api.ProgramApi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.R;
import com.selveno.bdlive.adapter.LiveListAdapter;
import com.selveno.bdlive.adapter.VertSpaceDecoration;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import display.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import autodispose2.AutoDispose;

public class LiveListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Backing list handed to the adapter in initPresenter; later changes go through the adapter's
     * setItems and appendItems.
     */
    public final List items = new ArrayList<>();
    public final int pageSize = 10;
    /**
     * 1-based number of the next page to request. For example, a first load of page 1 that returns
     * 10 records moves page to 2. A load-more of page 2 that returns 0 records leaves page at 2
     * and sets no more data.
     */
    public int page = 1;
    public RecyclerView recyclerView;
    public CustomSmartRefreshLayout refreshLayout;
    public LiveListAdapter adapter;

    public ScheduledExecutorService scheduler;
    public long lastScrollTime;

    public LoadingView loadingView;

    /**
     * A search's word and the statuses it lists (from the search screen), null for every room.
     */
    public String keyword;
    public String status;

    public LiveListFragment() {
    }

    public static LiveListFragment newInstance(Bundle args) {
        LiveListFragment fragment = new LiveListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
        // Asks for the page number left by the last non-empty load.
        loadPage(false);
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
        // Resets to page 1 and loads with fresh=true, so the adapter's items are replaced rather
        // than appended.
        page = 1;
        loadPage(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_list;
    }

    @Override
    public void parseArguments(Bundle bundle) {
        if (bundle != null) {
            keyword = bundle.getString("text");
            status = bundle.getString("status");
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initView(View parent) {
        recyclerView = parent.findViewById(R.id.recyclerview);
        refreshLayout = parent.findViewById(R.id.swipe_refresh_layout);
        loadingView = parent.findViewById(R.id.loading);
    }

    @Override
    public void initPresenter() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more stays off until onFinish of a request turns it on, so a load-more can't start
        // during the initial load.
        refreshLayout.setEnableLoadMore(false);
        adapter = new LiveListAdapter(getActivity(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new VertSpaceDecoration(DensityUtil.dp2px(activity, 10)));
        // The first load passes fresh=false, so it appends to the empty adapter and ends a
        // load-more rather than a refresh.
        loadPage(false);
        lastScrollTime = System.currentTimeMillis();
        scheduler = Executors.newScheduledThreadPool(1);
        // Every second, report the list as idle once it has not scrolled for two seconds
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastScrollTime > 2 * 1000) {
                    if (presenter != null) {
                        presenter.onResult(false, LiveListFragment.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        // The View scroll listener needs API 23. Below that, lastScrollTime keeps its initial
        // value, so from two seconds on every check reports idle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    lastScrollTime = System.currentTimeMillis();
                    if (presenter != null) {
                        presenter.onResult(true, LiveListFragment.this);
                    }
                }
            });
        }
    }

    /**
     * Requests the current page with pageSize, keyword and status on the io scheduler and handles
     * the result on the main thread. AutoDispose disposes the request with the fragment's
     * lifecycle.
     */
    private void loadPage(boolean fresh) {
        Retrofit retrofit = RetrofitProvider.getInstance(getActivity()).getRetrofit();
        ProgramApi api = retrofit.create(ProgramApi.class);
        api.getLiveList(page, pageSize, keyword, status)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(LiveListFragment.this)))
                .subscribe(new BaseObserver<Result<PageItem>>(getActivity()) {
                    @Override
                    public void onSuccess(Result<PageItem> t) {
                        handleResult(t);
                    }


                    @Override
                    public void onFailure(String errorMsg) {
                        // A failure ends both the load-more and the refresh indicator as failed,
                        // whichever one started the request.
                        refreshLayout.finishLoadMore(false);
                        refreshLayout.finishRefresh(false);
                    }

                    @Override
                    public void onConnectError() {
                        super.onConnectError();
                        refreshLayout.finishLoadMore(false);
                        refreshLayout.finishRefresh(false);
                    }

                    @Override
                    public void onFinish() {
                        // Fades the loading view out over 500 ms and sets it to GONE when the fade
                        // ends, then enables load-more. This happens every time onFinish is
                        // called.
                        loadingView.animate()
                                .alpha(0f)
                                .setDuration(500)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        loadingView.setVisibility(View.GONE);
                                    }
                                });

                        refreshLayout.setEnableLoadMore(true);
                    }

                    private void handleResult(Result<PageItem> rst) {
                        // A non-200 code fails both indicators and leaves page and the items
                        // unchanged.
                        if (rst.getCode() != 200) {
                            refreshLayout.finishLoadMore(false);
                            refreshLayout.finishRefresh(false);
                            return;
                        }
                        PageItem r = rst.getData();
                        List list = r.getRecords();
                        // page moves on only after a non-empty page. A null or empty list leaves
                        // it unchanged, so the next request asks for the same page again.
                        if (list != null && list.size() > 0) {
                            page++;
                        }

                        if (fresh) {
                            adapter.setItems(list);
                            refreshLayout.finishRefresh(true);
                        } else {
                            adapter.appendItems(list);
                            refreshLayout.finishLoadMore(true);
                            // On the append path, an empty or null page marks no more data; the
                            // refresh path never sets that flag.
                            if (list == null || list.size() == 0) {
                                refreshLayout.setNoMoreData(true);
                            }
                        }
                    }
                });
    }

    /**
     * A later search: the list starts again from page 1 with the new word.
     */
    @Override
    public void onLoadingShown(String text) {
        keyword = text;
        // Before initPresenter has built the adapter, only the keyword is stored, and the first
        // loadPage in initPresenter uses it.
        if (adapter == null) return;
        page = 1;
        loadPage(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // scheduler is null if initPresenter never ran.
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }
}
