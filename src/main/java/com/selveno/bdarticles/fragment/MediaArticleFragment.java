/*
 * Shows a paged list of articles for one media id in a pull-to-refresh RecyclerView and keeps read
 * counts up to date. initView looks up the views, and initPresenter wires the listeners, the
 * adapter and the EventBus subscription. Every fetch goes through loadData, which calls the
 * subscribe service on an IO thread and handles the reply on the main thread. A refresh replaces
 * the list and resets paging, while the visible and load-more paths append the next page, so the
 * page field is state shared between them. Read events from EventBus go to the adapter, and
 * mediaId and isArea survive recreation through the saved-state bundle.
 */
package com.selveno.bdarticles.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ArticleAdapter;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;

import d2.ArticleReadEvent;

import java.util.ArrayList;
import java.util.List;

import ui.DisplayUtils;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import autodispose2.AutoDispose;

import api.SubscribeService;

public class MediaArticleFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Both are sent with every article request; they come from the arguments bundle or from saved
     * state.
     */
    public String mediaId;
    public boolean isArea=false;


    public CustomSmartRefreshLayout refreshLayout;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public ArticleAdapter adapter;
    public LoadingView loadingView;

    /**
     * Next page number to request: it starts at 1, goes up only when a page returns records, and a
     * refresh resets it to 1.
     */
    public int page=1;

    /**
     * Handed to the adapter when initPresenter builds it.
     */
    public final List items=new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_media_article;
    }

    @Override
    public void parseArguments(Bundle bundle) {
        if(bundle!=null){
            this.mediaId=bundle.getString("mediaId");
            this.isArea=bundle.getBoolean("isArea",false);
        }
    }

    @Override
    public void onVisible() {
        // Uses the append path with the current page, so the first call on an empty list fetches
        // page 1.
        loadData(false);
    }

    @Override
    public void initPresenter() {
        // EventBus throws if the same subscriber registers twice, so this check keeps repeated
        // calls from failing.
        if(!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)){
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        // Uses the views found in initView, so that method has to run before this one.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more stays off until the first request ends; onFinish turns it on.
        refreshLayout.setEnableLoadMore(false);
        layoutManager=new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter=new ArticleAdapter(items,activity);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerLine(activity,12));
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
    }

    @Override
    public void initView(View view) {
        recyclerView=view.findViewById(R.id.artlist);
        refreshLayout=view.findViewById(R.id.swipe_refresh_layout);
        loadingView=view.findViewById(R.id.loading);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the values that onSaveInstanceState wrote.
        if(savedInstanceState!=null){
            this.mediaId=savedInstanceState.getString("mediaId");
            this.isArea=savedInstanceState.getBoolean("isArea",false);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

    }

    // pull to refresh: reload from the first page
    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        page=1;
        loadData(true);
    }

    // load the next page
    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        loadData(false);
    }

    @Override
    public void onDestroy() {
        if(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)){
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReadSuccessEvent(ArticleReadEvent event){
        // The adapter is null until initPresenter runs, so events that arrive earlier are dropped.
        if(adapter!=null){
            this.adapter.incrementReadedNum(event);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mediaId",mediaId);
        outState.putBoolean("isArea",isArea);
    }

    @Override
    public void onDisplayFeatureShown() {
        // Switches the adapter between full display width here and panel width in
        // onDisplayFeatureHidden; it is skipped while the adapter or the host activity is missing.
        if(adapter!=null && activity!=null){
            adapter.setScreenWidth(DisplayUtils.getDisplayWidth(activity));
        }
    }

    @Override
    public void onDisplayFeatureHidden() {
        if(adapter!=null && activity!=null){
            adapter.setScreenWidth(DisplayUtils.getPanelWidth(activity));
        }
    }

    private void loadData(boolean isRefresh){

        // Without an activity neither Retrofit nor the observer can be built, so the request is
        // skipped.
        if(activity==null)
            return;

        SubscribeService service= RetrofitProvider.getInstance(activity).getRetrofit().create(SubscribeService.class);

        // AutoDispose ties the subscription to this fragment's lifecycle, so replies that arrive
        // after it ends do not reach the views.
        service.getMediaArticles(mediaId, 1, page, 10, isArea)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver(activity){
                    // Kept per request and set only when a refresh succeeds, so that onFinish
                    // knows whether it still has to close the refresh indicator.
                    private boolean refreshFinished=false;

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Object result) {
                        Result res=(Result)result;
                        // A non-200 code leaves the list and the page number unchanged.
                        if(res.getCode()!=200)
                            return;

                        // For example, with page at 1, a reply of 10 records appends them and
                        // makes page 2; a later reply of 0 records keeps page at 2 and marks that
                        // there is no more data.
                        List data=((PageItem)res.getData()).getRecords();
                        if(data.size()>0){//增加页码
                            page++;
                        }

                        if(isRefresh){
                            adapter.setArticles(data);
                            refreshLayout.finishRefresh(true);
                            refreshFinished=true;
                        }else{
                            adapter.appendArticles(data);
                            refreshLayout.finishLoadMore(true);
                            if(data.size()==0){
                                refreshLayout.setNoMoreData(true);
                            }
                        }
                    }

                    @Override
                    public void onConnectError() {
                        // Both indicators are closed as failed, because either kind of request may
                        // be pending.
                        refreshLayout.finishLoadMore(false);
                        refreshLayout.finishRefresh(false);
                    }

                    @Override
                    public void onFinish() {
                        // Runs after each request whatever its outcome; a refresh that did not
                        // succeed is closed as failed here.
                        refreshLayout.setEnableLoadMore(true);
                        if(!refreshFinished){
                            refreshLayout.finishRefresh(false);
                        }

                        // Fades the loading view out over 500 ms and removes it from the layout
                        // when the fade ends.
                        loadingView.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                loadingView.setVisibility(View.GONE);
                            }
                        });
                    }
                });
    }
}
