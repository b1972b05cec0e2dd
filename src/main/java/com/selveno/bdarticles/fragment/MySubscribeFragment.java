/*
 * Loads subscribed media entries from SubscribeService.getSubscribes in pages of 15 into a
 * ListView, with pull-to-refresh and load-more. initView binds the views; initPresenter creates
 * the adapter, hooks up item clicks and requests the first page. Each response either replaces or
 * extends both the adapter and the field list, which mirrors the adapter so that a clicked
 * position maps back to its entry. A tap opens MediaPageActivity with that entry, and
 * ScribeSuccessEvent messages received between parseArguments and onDestroy are passed to the
 * adapter to update subscription state.
 */
package com.selveno.bdarticles.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import api.SubscribeService;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.MediaPageActivity;
import com.selveno.bdarticles.adapter.MediaSubscribeAdapter;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.loading.LoadingView;

import event.ScribeSuccessEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 用户自己订阅的栏目
 */
public class MySubscribeFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    public com.selveno.bdviews.refresh.CustomSmartRefreshLayout refreshLayout;
    public ListView listView;
    public MediaSubscribeAdapter adapter;

    public LoadingView loadingView;
    public TextView noDataView;

    /**
     * Holds the same items the adapter shows, in the same order, so onClick can look up
     * list.get(position); each load assigns a new list rather than changing the old one in place.
     */
    public List list = new ArrayList();
    public int page = 1;
    public final int pageSize = 15;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_subscribe;
    }

    /**
     * clean true restarts from page 1 and replaces everything, while false requests the current
     * page and appends; the first call passes false with page still 1.
     */
    private void loadData(boolean clean) {
        if (clean) {
            page = 1;
        }

        SubscribeService subscribeService = RetrofitProvider.getInstance(activity).getRetrofit().create(SubscribeService.class);
        // Scheduled on io with results on the main thread, and disposed through AutoDispose at the
        // matching lifecycle end event of this fragment.
        subscribeService.getSubscribes("", page, pageSize)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver(activity) {
                    @Override
                    public void onSuccess(Object data) {
                        Result result = (Result) data;
                        handleResult(result);
                    }

                    public void handleResult(Result result) {
                        // Any code besides 200 leaves list, the adapter and page untouched.
                        if (200 != result.getCode()) {
                            return;
                        }

                        PageItem pageItem = (PageItem) result.getData();
                        List records = pageItem.getRecords();
                        if (clean) {
                            // On refresh the response's own records list becomes the mirror and is
                            // handed to the adapter, so earlier pages are dropped from both.
                            list = records;
                            adapter.setItems(list);
                        } else {
                            // keep every loaded page so click positions match the adapter
                            List loaded = new ArrayList(list);
                            if (records != null) {
                                loaded.addAll(records);
                            }
                            list = loaded;
                            adapter.appendItems(records);
                        }

                        // page advances after every 200 response, even an empty one: a refresh
                        // fetches page 1 and sets page to 2, and if page 2 comes back empty the
                        // next load-more asks for page 3.
                        page++;
                    }

                    @Override
                    public void onFinish() {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (loadingView.getVisibility() == View.VISIBLE) {
                            loadingView.hide();
                        }
                        // Uses the adapter's count after the update, so entries already shown keep
                        // the no-data view hidden.
                        noDataView.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
    }

    @Override
    public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        loadData(false);
    }

    @Override
    public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        loadData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doScribeSuccess(ScribeSuccessEvent event) {
        // adapter exists only after initPresenter, so earlier events are ignored; otherwise the
        // event is passed on unchanged.
        if (null != adapter) {
            adapter.updateSubscribe(event);
        }
    }

    @Override
    public void parseArguments(Bundle savedInstanceState) {
        // Guarded because EventBus rejects registering the same subscriber twice.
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
        // Rows use single_media_item; the adapter starts empty until loadData fills it.
        adapter = new MediaSubscribeAdapter(activity, R.layout.single_media_item, false);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MediaSubscribeAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(activity, MediaPageActivity.class);
                // The entry must implement Serializable or this cast throws; its position goes
                // along under "position" as well.
                intent.putExtra("data", (Serializable) list.get(position));
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        // First fetch with page at 1, using the append path.
        loadData(false);
    }

    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        listView = view.findViewById(R.id.list);
        loadingView = view.findViewById(R.id.loading);
        noDataView = view.findViewById(R.id.no_data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Matches the registration in parseArguments so the bus drops its reference when the
        // fragment is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
