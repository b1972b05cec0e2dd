/*
 * Shows collected articles as a paged RecyclerView list filled from
 * CollectionService.getCollections, with pull-to-refresh and load-more. initView finds the views,
 * and initPresenter wires the listeners and adapter, then asks for the first page. Every later
 * gesture goes through loadData, which resets or keeps the page counter and then replaces or
 * appends the adapter's articles. The field page is the state shared between requests: it names
 * the next page to fetch. An EventBus subscription, held from parseArguments until onDestroy,
 * raises the read count of a matching article already on screen.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.CollectionService;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ArticleAdapter;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.loading.LoadingView;

import d2.ArticleReadEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.DisplayUtils;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class MyCollectionFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    public com.selveno.bdviews.refresh.CustomSmartRefreshLayout refreshLayout;
    public LoadingView loadingView;
    public RecyclerView recyclerView;
    public ArticleAdapter adapter;
    public LinearLayoutManager layoutManager;
    public TextView noDataView;

    /**
     * Next page to request, starting at 1; it only moves after a 200 response with at least one
     * record, so a first page of 10 articles takes it from 1 to 2.
     */
    public int page = 1;
    public final int pageSize = 10;

    /**
     * Raw list handed to the adapter when it is built; loadData itself updates the adapter through
     * setArticles and appendArticles, not through this field.
     */
    public final List list = new ArrayList();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_collection;
    }

    /**
     * clean true means a refresh: page drops back to 1 and the response replaces the shown items,
     * while false fetches the current page and appends it. The first load passes false, which
     * works because page is still 1 and the adapter starts from the empty list.
     */
    private void loadData(boolean clean) {
        if (clean) {
            page = 1;
        }

        CollectionService collectionService = RetrofitProvider.getInstance(getActivity()).getRetrofit().create(CollectionService.class);
        // The request runs on the io scheduler and its callbacks on the main thread because they
        // touch views; AutoDispose disposes the subscription at the matching lifecycle end event,
        // so a late response no longer reaches the views.
        collectionService.getCollections(page, pageSize)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver(getActivity()) {
                    @Override
                    public void onSuccess(Object data) {
                        Result result = (Result) data;
                        handleResult(result);
                    }

                    public void handleResult(Result result) {
                        // For any other code, the items and page stay as they were, so the next
                        // gesture asks for the same page again.
                        if (200 != result.getCode()) {
                            return;
                        }

                        // The cast assumes a 200 result carries a PageItem, and size() is called
                        // on its records below, so they must not be null.
                        PageItem pageItem = (PageItem) result.getData();
                        List articles = pageItem.getRecords();

                        // A first page replaces what was shown, even when it is empty; page
                        // stays at 1 for an empty one.
                        if (clean) {
                            adapter.setArticles(articles);
                            if (articles.size() > 0) {
                                page++;
                            }
                        } else {
                            adapter.appendArticles(articles);
                            // An empty load-more page leaves the counter where it is: with pages 1
                            // and 2 shown and page 3 empty, the next load-more asks for page 3
                            // again.
                            if (articles.size() > 0) {
                                page++;
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Both indicators are finished whichever gesture started the request, so
                        // this one callback serves refresh and load-more alike.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (loadingView.getVisibility() == View.VISIBLE) {
                            loadingView.hide();
                        }
                        // This is decided from the adapter after the update, so older items that
                        // are still shown hide the no-data view when a next page comes back empty.
                        noDataView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onParseError() {
                        super.onParseError();
                    }

                    @Override
                    public void onConnectError() {}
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
    public void doReadSuccessEvent(ArticleReadEvent event) {
        if (null != adapter) {
            List<Article> articles = adapter.getArticles();
            for (Article article : articles) {
                if (article.getId().equals(event.getArticleId())) {
                    article.increaseReadedNum();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void parseArguments(Bundle savedInstanceState) {
        // Guarded by isRegistered because EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        // Uses the views looked up in initView, so initView must have run before this.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ArticleAdapter(list, activity, false, false);
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        // A limit of 0 for these four article layouts keeps no spare holders of those types in the
        // pool, so each such row is created fresh instead of reused.
        pool.setMaxRecycledViews(R.layout.article_small_pic, 0);
        pool.setMaxRecycledViews(R.layout.article_long_pic, 0);
        pool.setMaxRecycledViews(R.layout.article_video, 0);
        pool.setMaxRecycledViews(R.layout.article_three_pic, 0);
        recyclerView.setRecycledViewPool(pool);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new DividerLine(activity, 12));
        // Fetches the first page while page is still 1; onFinish then hides loadingView if it is
        // still visible.
        loadData(false);
    }

    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.artlist);
        loadingView = view.findViewById(R.id.loading);
        noDataView = view.findViewById(R.id.no_data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in parseArguments so the bus holds no reference to a
        // destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDisplayFeatureHidden() {
        // The panel width is used while the display feature is hidden and the full display width
        // once it is shown; both callbacks do nothing while adapter or activity is null.
        if (null != adapter && null != activity) {
            adapter.setScreenWidth(DisplayUtils.getPanelWidth(activity));
        }
    }

    @Override
    public void onDisplayFeatureShown() {
        if (null != adapter && null != activity) {
            adapter.setScreenWidth(DisplayUtils.getDisplayWidth(activity));
        }
    }
}
