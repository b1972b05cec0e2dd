/*
 * Displays one channel's items in a refreshable list and reports scroll activity to presenter.
 * parseArguments resolves channelId and registers for ChannelEvent. initView binds the views that
 * initPresenter then uses to build the list, so initView has to run first. Every onVisible and
 * every pull-to-refresh goes through loadData, which reuses one ChannelLoader. A one-thread
 * scheduler and a scroll listener share lastScrollTime to tell scrolling from idle.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.CircleListCallback;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ChannelAdapter;
import com.selveno.bdbase.fragment.CheckLoginFragment;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import channel.ChannelEvent;

import app.feed.ChannelLoader;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import toast.ToastUtil;

/**
 * Shows one channel's list. Data loads each time the fragment becomes visible and on every call to
 * d. Scrolling is reported to presenter: true while scrolling, false once scrolling has
 * stopped.
 */
public class ChannelListFragment extends CheckLoginFragment implements OnRefreshListener {

    public CustomSmartRefreshLayout refreshLayout;
    public RecyclerView channelList;
    public ChannelAdapter adapter;
    public LoadingView loadingView; //加载
    public String config;
    public String channelId;
    public ChannelLoader loader;
    //滚动状态
    public ScheduledExecutorService scheduler;
    /**
     * Written by the scroll listener on the UI thread and read by the scheduler's task on its own
     * thread. Setting it at setup holds off the first idle report.
     */
    public long lastScrollTime;

    public static ChannelListFragment newInstance(Bundle args) {
        ChannelListFragment fragment = new ChannelListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置列表
     */
    private void setupList() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        channelList.setLayoutManager(linearLayoutManager);

        adapter = new ChannelAdapter(activity);
        channelList.setAdapter(adapter);

        channelList.addItemDecoration(new DividerLine(activity, 15));

        //滚动状态判断
        lastScrollTime = System.currentTimeMillis();
        scheduler = Executors.newScheduledThreadPool(1); //创建一个核心线程池
        //第一个参数是要运行的程序，第二个参数是延时执行的时间，
        // 第三个参数是连续执行之间的时间间隔，第四个参数是时间单位（秒）
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Checked every second after a one-second delay, and false is sent on every check
                // while idle, not once. Example: last scroll at 0 ms; the checks near 1000 and
                // 2000 ms fail the strict > 2000 test, so the first false comes near 3000 ms.
                if (System.currentTimeMillis() - lastScrollTime > 2000) {
                    //停止滚动
                    if (presenter != null) {
                        presenter.onResult(false, ChannelListFragment.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

        //滚动
        channelList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled fires for every scroll step, so true is sent many times per gesture
                // and each step restarts the two-second idle window.
                lastScrollTime = System.currentTimeMillis();
                if (presenter != null) {
                    presenter.onResult(true, ChannelListFragment.this);
                }
            }
        });
    }

    public final void loadData() {
        // Created on the first call only, so later calls just start another load for the current
        // channelId.
        if (loader == null) {
            loader = new ChannelLoader(activity, this, new CircleListCallback() {
                @Override
                public void error(int code, String message) {
                    ToastUtil.show(message);
                }

                @Override
                public void onLoaded(List channels) {
                    adapter.setChannels(channels);
                }

                @Override
                public void finish() {
                    refreshLayout.finishRefresh();
                    // The visibility check keeps later refreshes from hiding an indicator that is
                    // already hidden.
                    if (loadingView.getVisibility() == View.VISIBLE) {
                        loadingView.hide();
                    }
                }
            });
        }

        loader.load(channelId);
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doSubscribeEvent(ChannelEvent event) {
        // Events can arrive after parseArguments has registered but before initPresenter has
        // created the adapter; those are dropped.
        if (adapter != null) {
            adapter.onSubscribeChanged(event);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_channel_list;
    }

    @Override
    public void parseArguments(Bundle bundle) {
        if (bundle != null) {
            config = bundle.getString("config");
            channelId = bundle.getString("channelid");
        }
        // A readable "ids" value in config replaces the "channelid" value. If the JSON is invalid
        // or lacks the key, the JSONException is caught and the bundle value is kept.
        if (config != null) {
            try {
                JSONObject object = new JSONObject(config);
                channelId = object.getString("ids");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The check keeps a repeated call from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onVisible() {
        // markLoginChecked is overridden below to call loadData, so the list reloads every time
        // the fragment becomes visible.
        markLoginChecked();
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        setupList();
    }

    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.channel_refresh);
        channelList = view.findViewById(R.id.channel_list);
        loadingView = view.findViewById(R.id.loading);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (scheduler != null) {
            // Without shutdown the periodic task would keep running and keep calling presenter
            // after the fragment is destroyed.
            scheduler.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void markLoginChecked() {
        super.markLoginChecked();
        loadData();
    }
}
