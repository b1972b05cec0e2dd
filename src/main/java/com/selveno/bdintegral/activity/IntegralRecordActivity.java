/*
 * Shows the signed-in user's points history as a paged list that can be pulled to refresh or
 * scrolled to load more. Layout and view lookup happen in initBeforeLayout, and initViews then
 * wires the listeners and an empty adapter, so it relies on those views already being found. Every
 * load goes through loadRecords, which requests page pageNo and either replaces or appends the
 * adapter's items. pageNo is the shared state between refresh, load-more and the first load:
 * onRefresh resets it to 1 and each non-empty successful page advances it by one.
 */
package com.selveno.bdintegral.activity;

import statusbar.StatusBarUtil;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.R;
import com.selveno.bdintegral.adapter.IntegralRecordAdapter;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import integral.api.IntegralApi;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class IntegralRecordActivity extends NeedLoginActivity implements OnRefreshListener, OnLoadMoreListener {
    
    public BaseImageView backButton;
    
    public CustomSmartRefreshLayout refreshLayout;
    
    public RecyclerView recyclerView;
    
    public IntegralRecordAdapter adapter;
    
    /**
     * Next page to request, starting at 1. It advances only after a successful page that returned
     * at least one record, and onRefresh resets it to 1.
     */
    public int pageNo = 1;
    
    @Override
    public void initViews() {
        
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more starts disabled so nothing can page before the first reply. The observer's
        // onFinish turns it on, and nothing in this class turns it off again.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerLine(this, 0));
        // Starts with an empty list. The first load arrives through onLoggedIn in append mode, so
        // it fills this list.
        adapter = new IntegralRecordAdapter(new ArrayList<>(), this);
        recyclerView.setAdapter(adapter);
        
    }
    
    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_integral_record);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        backButton = findViewById(R.id.back_btn);
        recyclerView = findViewById(R.id.list);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
    }
    
    @Override
    public void onDisplayFeatureHidden() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }
    
    // load the next page
    @Override
    public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        loadRecords(false);
    }
    
    @Override
    public void onLoggedIn() {
        // The first load goes through the append path, so it closes a load-more rather than a
        // refresh. When records come back, pageNo moves from 1 to 2.
        loadRecords(false);
    }
    
    // reload from the first page
    @Override
    public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        pageNo = 1;
        loadRecords(true);
    }
    
    /**
     * Requests page pageNo with a fixed size of 20 on an IO thread and handles the reply on the
     * main thread, disposed with this activity's lifecycle. The refresh flag chooses two things
     * together: whether records replace or are appended to the adapter, and which refresh-layout
     * animation (refresh or load-more) each path closes.
     */
    public final void loadRecords(boolean refresh) {
        RetrofitProvider.getInstance(this)
                .getRetrofit(false, false)
                .create(IntegralApi.class)
                .getLogs(pageNo, 20)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .to(autodispose2.AutoDispose.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result>(this) {
                    @Override
                    public void onConnectError() {
                        super.onConnectError();
                        if (refresh) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                    
                    @SuppressLint("CheckResult")
                    @Override
                    public void onSuccess(Result result) {
                        // Only code 200 counts as success; the data is cast to PageItem and its
                        // records are used untyped. Any other code closes the matching animation
                        // as failed and leaves both the list and pageNo unchanged.
                        if (result.getCode() == 200) {
                            List list = ((PageItem) result.getData()).getRecords();
                            if (refresh) {
                                adapter.replaceItems(list);
                                refreshLayout.finishRefresh(true);
                            } else {
                                adapter.addItems(list);
                                refreshLayout.finishLoadMore(true);
                            }
                            // An empty page leaves pageNo alone, so the next load-more asks for
                            // the same page again. For example, after pages 1 and 2 returned
                            // records pageNo is 3; if page 3 is empty it stays 3.
                            if (list.size() > 0) {
                                pageNo += 1;
                            }
                        } else if (refresh) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                    
                    @Override
                    public void onParseError() {
                        super.onParseError();
                        if (refresh) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                    
                    @Override
                    public void onFinish() {
                        refreshLayout.setEnableLoadMore(true);
                    }
                });
    }
}
