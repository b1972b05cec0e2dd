/*
 * Shows a feed that mixes articles with other elements for a category and page id, and pages
 * through it with an order-time cursor instead of page numbers. initPresenter registers for
 * EventBus, resets the cursor and `hasMore`, and calls initList, which builds the list and loader,
 * starts the scroll monitor, and requests the first batch. Further batches come from the load-more
 * gesture or from a scroll-state change at the bottom of the list. The `loading` flag allows one
 * request at a time and is cleared in the loader's finish callback. EventBus events pass follow
 * and subscription elements to the adapter and bump read counts of matching articles.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.HomeFeedPresenter;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ArticleElementAdapter;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import d2.FollowEvent;
import d2.ArticleReadEvent;
import d2.RegionFollowEvent;
import event.ScribeSuccessEvent;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import ui.DisplayUtils;

import toast.ToastUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public class ArticleWithElementFragment extends BaseFragment implements
        OnLoadMoreListener {

    public RecyclerView recyclerView;
    public CustomSmartRefreshLayout refreshLayout;
    public LinearLayoutManager layoutManager;
    public ArticleElementAdapter adapter;
    /**
     * Read from the "id" argument or saved state.
     */
    public int categoryId;
    /**
     * Read from the "pageid" argument or saved state.
     */
    public int pageId;
    public HomeFeedPresenter loader;
    public ScheduledExecutorService scheduler;
    public long lastScrollTime;


    private void initList() {
        // Pull-to-refresh is off, so new data arrives only through load-more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ArticleElementAdapter(activity);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerLine(activity,
                getResources().getInteger(R.integer.artLinePadding)));
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();

        loader = new HomeFeedPresenter(activity, this, new HomeFeedPresenter.HomeFeedListener() {
            @Override
            public void onLoaded(List elements, boolean fromAutoLoad) {
                if (elements.size() > 0) {
                    for (int i = 0; i < elements.size(); i++) {
                        Object element = elements.get(i);
                        if (element instanceof Article) {
                            lastOrderTime = ((Article) element).getOrdertime();
                        }
                    }
                    // After the first non-empty batch, every later request passes false, until
                    // initPresenter sets it back to true.
                    hasMore = false;
                }
                adapter.appendItems(elements);
            }

            @Override
            public void error(int errno, String errmsg) {
                adapter.appendItems(null);
                ToastUtil.show(errmsg);
            }

            @Override
            public void finish() {
                // Without this reset, every later requestPage returns early and no more batches
                // load.
                loading = false;
                refreshLayout.finishLoadMore();
            }
        });
        this.startScrollMonitor();
        this.requestPage();
    }

    /**
     * True while a request is in flight.
     */
    public boolean loading = false;

    /**
     * Order-time cursor sent with each request; -1 before any article has loaded.
     */
    public long lastOrderTime = -1;

    public boolean hasMore = true;

    public int lastScrollOffset = 0;

    private void requestPage() {
        // `loading` is set before the request, so calls from both the scroll listener and
        // load-more are dropped until finish clears it.
        if (loading) {
            return;
        }
        this.loading = true;
        loader.loadFeed(lastOrderTime, categoryId, hasMore, pageId);
    }

    public final void startScrollMonitor() {
        // Reports the list as idle once it has not been scrolled for two seconds
        this.lastScrollTime = System.currentTimeMillis();
        this.scheduler = Executors.newScheduledThreadPool(1);
        // Runs each second after a one-second delay on a background thread, reporting idle once
        // more than 2000 ms have passed since the last scroll.
        this.scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastScrollTime > 2000 &&
                        presenter != null) {
                    presenter.onResult(false, ArticleWithElementFragment.this);
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false at the bottom of the list, and also when the
                // items do not fill the screen, so any scroll-state change there requests the next
                // batch.
                if (!loading && !recyclerView.canScrollVertically(1)) {
                    requestPage();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastScrollTime = System.currentTimeMillis();
                if (presenter != null) {
                    presenter.onResult(true, ArticleWithElementFragment.this);
                }
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        requestPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doFollowSuccess(FollowEvent event) {
        if (adapter != null) {
            adapter.addElement(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReadSuccessEvent(ArticleReadEvent event) {
        if (adapter != null) {
            List items = adapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                Object next = items.get(i);
                if (next instanceof Article) {
                    Article article = (Article) next;
                    if (article.getId().equals(event.getArticleId())) {
                        article.increaseReadedNum();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doRegionFollowSuccess(RegionFollowEvent event) {
        if (adapter != null) {
            adapter.addElement(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doScribeSuccess(ScribeSuccessEvent event) {
        if (adapter != null) {
            adapter.addElement(event);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_article_with_element;
    }

    @Override
    public void parseArguments(Bundle args) {
        if (args != null) {
            this.categoryId = args.getInt("id");
            this.pageId = args.getInt("pageid");
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.lastOrderTime = -1;
        this.hasMore = true;
        initList();
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.artlist);
        refreshLayout = view.findViewById(R.id.refresh);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.categoryId = savedInstanceState.getInt("id");
            this.pageId = savedInstanceState.getInt("pageid");
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (scheduler != null) {
            scheduler.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("id", categoryId);
        outState.putInt("pageid", pageId);
    }

    @Override
    public void onDisplayFeatureHidden() {
        if (this.adapter != null && activity != null) {
            adapter.setScreenWidth(DisplayUtils.getPanelWidth(activity));
        }
    }

    @Override
    public void onDisplayFeatureShown() {
        if (this.adapter != null && activity != null) {
            adapter.setScreenWidth(DisplayUtils.getDisplayWidth(activity));
        }
    }
}
