/*
 * Shows a set of recommended elements above a two-column grid of articles, with pull-to-refresh
 * and paged loading. initView binds the views. initPresenter then registers for EventBus events
 * and calls initRecyclerView, which builds the grid and adapter, starts the element request, reads
 * channelId from config and starts the first article request. Two flags allow only one request of
 * each kind at a time: loading for elements and requesting for articles, while page tracks the
 * article page. Scroll callbacks and a one-second timer tell presenter whether the user scrolled
 * in the last two seconds; onDestroy unregisters from EventBus and stops the timer.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c2.ElementPresenter;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.RecommedAdapter;
import com.selveno.bdarticles.entity.ArtListParam;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.ElementBaseFragment;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.others.NestedScrollLayout;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import d2.ArticleReadEvent;
import d2.FollowEvent;
import d2.RegionFollowEvent;
import event.ScribeSuccessEvent;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.feed.ArticleListLoader;
import app.feed.ElementLoader;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import toast.ToastUtil;

/**
 * 文章列表fragment
 */
public class DigitalVideoFragment extends ElementBaseFragment implements OnRefreshListener, OnLoadMoreListener, NestedScrollLayout.ScrollListener {
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public CustomSmartRefreshLayout refreshLayout;
    public LinearLayout container;
    public NestedScrollLayout scrollLayout;
    public LoadingView loadingView;
    public RecommedAdapter adapter;
    public ElementLoader recommendLoader;
    public ArticleListLoader articleLoader;
    public String config;
    public String title;
    public List<Element> elements;

    /**
     * Written on the main thread by the scroll callbacks and read on the timer thread to decide
     * whether the user is idle.
     */
    public long lastScrollTime;

    public int pageId;

    public int channelId;

    /**
     * True from the start of an article request until the loader's finish callback; both
     * first-page and next-page requests return early while it is set.
     */
    public boolean requesting = false;

    /**
     * True while the element request runs; renderElements and the loader's finish callback both
     * clear it.
     */
    public boolean loading;

    public ScheduledExecutorService scheduler;

    public boolean hasMore = true;
    /**
     * Order time of the last Article in the most recent batch; set back to -1 in initPresenter and
     * on refresh.
     */
    public long lastOrderTime = -1;

    /**
     * 1-based page of the latest article request: requestArticles sets it to 1, loadMoreArticles
     * raises it, and a failed request lowers it again.
     */
    public int page = 1;

    /**
     * 解析文章列表的配置，获取分类信息
     */
    private void parseConfig() {
        // config is read as a JSON array whose first object may carry channelid. With no config,
        // an empty array or malformed text (the JSONException is caught), channelId keeps its
        // previous value, which is 0 before any successful parse.
        if (config != null) {
            try {
                JSONArray jsonArray = new JSONArray(config);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                if (jsonObject.has("channelid")) {
                    channelId = jsonObject.getInt("channelid");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 初始化文章加载
     */
    private void initArticleLoader() {
        // onLoaded acts only on a non-empty batch, error rolls page back, and finish clears
        // requesting so the next bottom scroll or load-more can start a request.
        articleLoader = new ArticleListLoader(activity, this, new ArticleListLoader.ArticleListCallback() {
            @Override
            public void onLoaded(List articles, boolean isInit) {
                if (articles.size() > 0) {
                    // After this loop lastOrderTime holds the order time of the last Article in
                    // the batch; items that are not Article are skipped.
                    for (int i = 0; i < articles.size(); i++) {
                        Object item = articles.get(i);
                        if (item instanceof Article) {
                            lastOrderTime = ((Article) item).getOrdertime();
                        }
                    }
                    hasMore = false;
                    // The loader decides isInit: a first-page batch replaces the grid's articles,
                    // any later batch is appended.
                    if (isInit) {
                        adapter.replaceArticles(articles);
                    } else {
                        adapter.appendArticles(articles);
                    }
                }
            }

            @Override
            public void error(int errorCode, String message) {
                // Undoes the increment from loadMoreArticles so the same page is asked for again.
                // A failure on page 3 leaves page at 2, and the next load-more requests 3 again;
                // page is never lowered below 1.
                if (page > 1) {
                    page--;
                }
                adapter.appendArticles(null);
                ToastUtil.show(message);
            }

            @Override
            public void finish() {
                requesting = false;
                refreshLayout.finishLoadMore();
            }
        });

        // initRecyclerView runs parseConfig before this, so the first request already carries the
        // parsed channelId.
        requestArticles();
    }


    /**
     * 初始化recycleview
     */
    private void initRecyclerView() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Two columns; the field keeps the LinearLayoutManager type, which GridLayoutManager
        // extends.
        layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecommedAdapter(activity, title);
        recyclerView.setAdapter(adapter);

        // Order matters: the adapter must exist before any loader callback fires, and parseConfig
        // must run before initArticleLoader because the first article request reads channelId.
        initRecommendLoader();
        parseConfig();
        initArticleLoader();
        startTimerAndScrollListener();

    }

    /**
     * 启动定时器 recycleview滑动监听
     */
    private void startTimerAndScrollListener() {
        // 记录进入时间
        lastScrollTime = System.currentTimeMillis();
        // A single worker thread, so the idle check below runs off the main thread.
        scheduler = Executors.newScheduledThreadPool(1);
        // The first check comes after one second, then one second after each check ends. Example:
        // with the last scroll at 0 ms, checks near 1000 and 2000 ms find no gap over 2000 ms. The
        // check near 3000 ms reports idle, and it repeats each second until the next scroll.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // 检查用户是否最近时间有滚动窗口
                if (System.currentTimeMillis() - lastScrollTime > 2000 && presenter != null) {
                    presenter.onResult(false, DigitalVideoFragment.this);
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the grid cannot move further down. Any
                // scroll-state change at the bottom therefore asks for the next page, and the
                // requesting flag absorbs repeats and overlap with onLoadMore.
                if (!recyclerView.canScrollVertically(1)) {
                    loadMoreArticles();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 滚动有滑动时，更新最后滚动时间
                lastScrollTime = System.currentTimeMillis();
                if (presenter != null) {
                    presenter.onResult(true, DigitalVideoFragment.this);
                }
            }
        });
    }

    /**
     * 请求文章
     */
    private void requestArticles() {
        // While any article request is in flight, including a load-more, this returns without
        // resetting page.
        if (requesting) return;

        requesting = true;
        page = 1;

        ArtListParam param = new ArtListParam();
        param.setPage(page);
        // Fixed page size of 10 articles, used by loadMoreArticles as well.
        param.setSize(10);
        param.setChannelid(channelId);
        param.setPageid(pageId);
        articleLoader.load(param);
    }

    /**
     * 初始化推荐加载
     */
    private void initRecommendLoader() {
        // The first argument 0 is passed as it stands. onLoaded stores the new element list and
        // re-renders it; finish hides the loading view, clears loading and ends the refresh
        // animation.
        recommendLoader = new ElementLoader(0, activity, this, new ElementLoader.Callback() {
            @Override
            public void onLoaded(List elements) {
                DigitalVideoFragment.this.elements = elements;
                container.removeAllViews();
                renderElements();
            }

            @Override
            public void onEmpty() {
                // An empty result ends the refresh as failed, and container keeps its old views.
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void error(int errorCode, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void finish() {
                loadingView.hide();
                loading = false;
                refreshLayout.finishRefresh();
            }
        });
        requestRecommend();
    }

    /**
     * 请求推荐内容
     */
    private void requestRecommend() {
        // Skips the call while an element request is still running, so repeated pulls do not stack
        // requests.
        if (loading) {
            return;
        }
        loading = true;
        recommendLoader.load(pageId);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doFollowSuccess(FollowEvent event) {
        // The base handling runs first. The adapter gets the event only if it exists, because the
        // event can arrive before initRecyclerView has built it.
        super.doFollowSuccess(event);
        if (adapter != null) {
            adapter.register(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReadSuccessEvent(ArticleReadEvent event) {
        if (adapter != null) {
            // Every article whose id equals the event's article id gets its read count raised,
            // with one full adapter redraw for each match.
            List articles = adapter.getArticles();
            for (Object item : articles) {
                if (item instanceof Article) {
                    Article article = (Article) item;
                    if (article.getId().equals(event.getArticleId())) {
                        article.increaseReadedNum();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doRegionFollowSuccess(RegionFollowEvent event) {
        super.doRegionFollowSuccess(event);
        if (adapter != null) {
            adapter.register(event);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doScribeSuccess(ScribeSuccessEvent event) {
        super.doScribeSuccess(event);
        if (adapter != null) {
            adapter.register(event);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_digital_video;
    }

    @Override
    public void parseArguments(Bundle bundle) {
        if (bundle != null) {
            config = bundle.getString("config");
            // config and id are also written in onSaveInstanceState and read back in onCreate.
            pageId = bundle.getInt("id");
            title = bundle.getString("title");
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        // 注册订阅
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The outer NestedScrollLayout reports its own scrolling to onScrollChange.
        scrollLayout.setListener(this);
        // Paging state is reset before initRecyclerView starts the first requests.
        lastOrderTime = -1;
        hasMore = true;
        initRecyclerView();
    }

    @Override
    public void initView(View v) {
        container = v.findViewById(R.id.container);
        refreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        loadingView = v.findViewById(R.id.loading);
        recyclerView = v.findViewById(R.id.recommend_list);
        scrollLayout = v.findViewById(R.id.scroll);
    }

    /**
     * 渲染推荐数据
     */
    private void renderElements() {
        // Clears the container again so a direct call never adds views on top of older ones.
        container.removeAllViews();
        for (Element item : elements) {
            View headerView = null;
            View elementView = null;
            View footerView = null;

            if (item != null) {
                // Only element ids 1, 34 and 35 produce views; other ids and null items add
                // nothing. The header and footer are added only around a non-null content view, in
                // header, content, footer order.
                switch (item.getElementid()) {
                    case 1:
                    case 34:
                    case 35:
                        headerView = ElementPresenter.createHeaderView(item, activity);
                        elementView = eventPresenter.createContentView(item, activity, container);
                        footerView = ElementPresenter.createFooterView(item, activity);
                        break;
                }
                if (elementView != null) {
                    if (headerView != null) {
                        container.addView(headerView);
                    }
                    container.addView(elementView);
                    if (footerView != null) {
                        container.addView(footerView);
                    }
                }
            }
        }
        // 让容器获得焦点
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        container.requestFocus();

        // Rendering also clears loading and ends the refresh as successful; the loader's finish
        // callback clears them as well.
        loading = false;
        refreshLayout.finishRefresh(true);

    }


    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Scrolling of the outer layout counts as user activity, both for the element helper and
        // for the idle timer.
        if (eventPresenter != null) {
            eventPresenter.getHelper().onScroll();
        }
        lastScrollTime = System.currentTimeMillis();
        if (presenter != null) {
            presenter.onResult(true, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            config = savedInstanceState.getString("config");
            pageId = savedInstanceState.getInt("id");
            title = savedInstanceState.getString("title");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销订阅
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // shutdown stops the periodic idle check, since a scheduled executor drops periodic tasks
        // on shutdown by default.
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("config", config);
        outState.putInt("id", pageId);
    }


    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        loadMoreArticles();
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Refresh resets the paging markers, requests elements again, re-reads channelId from
        // config and asks for page 1. Each request is skipped if one of its own kind is still
        // running.
        hasMore = true;
        lastOrderTime = -1;
        requestRecommend();
        parseConfig();
        requestArticles();
    }

    private void loadMoreArticles() {
        if (requesting) return;
        requesting = true;
        // page is raised before the request goes out, and the error callback lowers it again if
        // the request fails.
        page++;
        ArtListParam param = new ArtListParam();
        param.setPage(page);
        param.setSize(10);
        param.setChannelid(channelId);
        param.setPageid(pageId);
        articleLoader.load(param);
    }
}
