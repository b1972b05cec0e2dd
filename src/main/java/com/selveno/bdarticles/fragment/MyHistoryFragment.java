/*
 * Shows the reading history as a paged RecyclerView list fetched through
 * CollectionService.getHistories, with pull-to-refresh and load-more explicitly enabled. initView
 * binds the views, and initPresenter attaches listeners and the adapter, then loads the first
 * page. Refresh and load-more both enter loadData, which uses the shared page field to pick the
 * request and then replaces or extends the adapter's articles. Article-read events arriving on the
 * EventBus between parseArguments and onDestroy raise the read count of matching visible entries.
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

public class MyHistoryFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    public com.selveno.bdviews.refresh.CustomSmartRefreshLayout refreshLayout;
    public LoadingView loadingView;
    public RecyclerView recyclerView;
    public ArticleAdapter adapter;
    public LinearLayoutManager layoutManager;
    public TextView noDataView;

    /**
     * Next page to ask for, starting at 1; after a non-empty 200 response it goes up by one, so
     * two full loads of 10 leave it at 3.
     */
    public int page = 1;
    public final int pageSize = 10;

    public final List list = new ArrayList();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_history;
    }

    /**
     * A refresh (clean true) sets page back to 1 and swaps the whole list, while a load-more keeps
     * page and appends. The first call from initPresenter passes false, since page is already 1
     * and nothing is shown yet.
     */
    private void loadData(boolean clean) {
        if (clean) {
            page = 1;
        }

        CollectionService collectionService = RetrofitProvider.getInstance(activity).getRetrofit().create(CollectionService.class);
        // Runs on the io scheduler and reports on the main thread; the AutoDispose scope ties the
        // subscription to this fragment's lifecycle.
        collectionService.getHistories(page, pageSize)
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
                        // A non-200 response changes neither the list nor page, so the same page
                        // is requested next time.
                        if (200 != result.getCode()) {
                            return;
                        }

                        PageItem pageItem = (PageItem) result.getData();
                        List articles = pageItem.getRecords();
                        // page is raised before the adapter update, and both happen in this one
                        // main-thread call, so the order has no visible effect. An empty page
                        // leaves page unchanged; a refresh with no records still clears the list.
                        if (clean) {
                            if (articles.size() > 0) {
                                page++;
                            }
                            adapter.setArticles(articles);
                        } else {
                            if (articles.size() > 0) {
                                page++;
                            }
                            adapter.appendArticles(articles);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Finishing both refresh and load-more lets this one callback close
                        // whichever indicator the gesture opened.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (loadingView.getVisibility() == View.VISIBLE) {
                            loadingView.hide();
                        }
                        // Read from the adapter after the update, so earlier history still shown
                        // hides the no-data view when a later page is empty.
                        noDataView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onParseError() {
                        super.onParseError();
                    }

                    @Override
                    public void onConnectError() {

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
        // EventBus throws on a second registration of the same subscriber, so the check keeps
        // repeat calls harmless.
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
        // Turns load-more on explicitly, so onLoadMore can fire when the list is scrolled to its
        // end.
        refreshLayout.setEnableLoadMore(true);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ArticleAdapter(list, activity, false, false);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new DividerLine(activity, 12));

        // Initial fetch with page at 1, going through the same append path as a load-more.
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
        // Undoes the registration from parseArguments so events stop reaching a destroyed
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDisplayFeatureHidden() {
        // While the display feature is hidden the adapter lays out items for the panel width, and
        // once it is shown for the full display width; nothing happens before adapter and activity
        // exist.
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
