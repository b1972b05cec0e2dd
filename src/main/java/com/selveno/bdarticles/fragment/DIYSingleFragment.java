/*
 * Builds a column page from two sources. Element metadata for columnId comes from an ElementLoader
 * and is rendered as header, content and footer views into a LinearLayout. An article feed from a
 * HomeFeedPresenter fills a RecyclerView page by page, each page keyed by the orderTime of the
 * last Article in the previous batch. The loading and requesting flags keep at most one element
 * request and one feed request running at a time. initView must run before initPresenter, which
 * wires the list, reads channelid from the config JSON, starts both loads and starts a one-thread
 * timer that reports idle scrolling to presenter.
 */
package com.selveno.bdarticles.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import c2.ElementPresenter;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ArticleElementAdapter;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.ElementBaseFragment;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.list.OptimizedLinearLayoutManager;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import d2.ArticleReadEvent;
import d2.FollowEvent;
import d2.RegionFollowEvent;
import event.ScribeSuccessEvent;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import ui.DisplayUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.feed.ElementLoader;
import app.feed.HomeFeedPresenter;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import toast.ToastUtil;

public class DIYSingleFragment
        extends ElementBaseFragment
        implements OnRefreshListener, OnLoadMoreListener, NestedScrollView.OnScrollChangeListener {

    private LinearLayout container;

    private CustomSmartRefreshLayout refreshLayout;

    private LoadingView loadingView;

    private NestedScrollView scrollView;

    /**
     * Raw list from ElementLoader; renderElements casts each entry to Element and skips null ones.
     */
    private List elements;

    /**
     * Read from the "id" argument or saved state and passed to both the element loader and the
     * feed request.
     */
    private int columnId;  //版块id

    /**
     * Set from the first config object's "channelid"; if that key is missing it keeps its previous
     * value, which starts as 0.
     */
    private int channelId; //频道id

    private boolean loading;  // 正在获取版块数据

    /**
     * JSON array text; only its first object is read, for channelid.
     */
    private String configJson;

    RecyclerView recyclerView;
    ArticleElementAdapter adapter;

    /**
     * Paging cursor sent to loadFeed; -1 together with firstLoad true asks for the first page.
     */
    private long lastOrderTime = -1;

    /**
     * True from requestOrders until the feed finish callback, so scrolling to the bottom and
     * load-more cannot start a second feed request.
     */
    private boolean requesting = false;

    /**
     * Passed to loadFeed; stays true until a non-empty batch arrives, and is set back to true by
     * refresh or initPresenter.
     */
    private boolean firstLoad = true;

    // 异步获取版块数据
    private ElementLoader articleLoader;

    // 异步获取文章数据
    private HomeFeedPresenter orderLoader;

    // 返回顶部回调
    private ScheduledExecutorService scheduler;

    ////////////////////
    // 返回顶部逻辑
    private void startScrollTasks() {
        // Stamped before scheduling so early ticks do not count as idle: at the 1 s tick the
        // elapsed time is about 1000 ms, at 2 s about 2000 ms (not over 2000), so the first idle
        // report comes at about 3 s.
        lastInteractionTime = System.currentTimeMillis();

        // 初始化定时任务
        scheduler = Executors.newScheduledThreadPool(1);
        // The task runs on the scheduler's own thread, not the main thread, and while idle it
        // repeats onResult(false) every second.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // 检查是否超过2秒没有交互
                if (System.currentTimeMillis() - lastInteractionTime > 2000 && presenter != null) {
                    presenter.onResult(false, DIYSingleFragment.this);
                }
            }
        }, 1, 1, TimeUnit.SECONDS); // 每1秒检查一次

        // 添加滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 滑到底部时请求下一页
                if (!requesting && !recyclerView.canScrollVertically(1)) {
                    requestOrders();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 更新最后交互时间
                lastInteractionTime = System.currentTimeMillis();
                if (presenter != null) {
                    presenter.onResult(true, DIYSingleFragment.this);
                }

            }
        });
    }

    private long lastInteractionTime; // 记录最后交互时间


    /**
     * Order matters: the adapter must exist before the feed callbacks use it, and parseChannelId
     * must run before initOrderLoader so the first loadFeed gets the channel id.
     */
    private void setupRecyclerView() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        OptimizedLinearLayoutManager layoutManager = new OptimizedLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ArticleElementAdapter(activity);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new DividerLine(activity,
                getResources().getInteger(R.integer.artLinePadding))); // 分割线

        // 初始化数据加载
        initElementLoader();
        parseChannelId();
        initOrderLoader();

        // 初始化定时器、滑动监听器
        startScrollTasks();
    }

    /**
     * An empty array or malformed JSON throws JSONException from getJSONObject(0); the exception
     * is printed and channelId is left unchanged.
     */
    private void parseChannelId() {
        if (configJson == null)
            return;

        try {
            JSONObject config = new JSONArray(configJson).getJSONObject(0);
            if (config.has("channelid"))
                channelId = config.getInt("channelid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initElementLoader() {
        articleLoader = new ElementLoader(0, activity, this, new ElementLoader.Callback() {
            @Override
            public void onLoaded(List elements) {

                // renderElements clears the container again, so both clears leave only the new
                // elements on screen.
                DIYSingleFragment.this.elements = elements;
                container.removeAllViews();
                renderElements();
            }

            @Override
            public void onEmpty() {
                // Marks the pull-to-refresh as failed; views from the previous load stay in the
                // container.
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void finish() {
                // Clears the loading flag after every load, whether it ended in data, empty or
                // error, so the next refresh can request again.
                loadingView.hide();
                loading = false;
                refreshLayout.finishRefresh();
            }
        });

        requestElements();
    }

    private void requestOrders() {
        if (requesting) {
            return;
        }
        requesting = true;
        // Sends the cursor, channel, first-page flag and column together; requesting is cleared
        // only by the listener's finish.
        orderLoader.loadFeed(lastOrderTime, channelId, firstLoad, columnId);
    }

    private void initOrderLoader() {
        orderLoader = new HomeFeedPresenter(activity, this, new HomeFeedPresenter.HomeFeedListener() {


            @Override
            public void onLoaded(List data, boolean isFirstPage) {
                // An empty batch leaves the cursor, firstLoad and adapter unchanged. The loop
                // keeps overwriting lastOrderTime, so it ends with the last Article's value and
                // skips non-Article items: for [Article 500, other, Article 300] the cursor
                // becomes 300.
                if (!data.isEmpty()) {
                    // 遍历 data 找到最后一个数据的orderTime
                    for (int i = 0; i < data.size(); i++) {
                        Object o = data.get(i);
                        if (o instanceof Article) {
                            Article article = (Article)o;
                            lastOrderTime = article.getOrdertime();
                        }
                    }
                    firstLoad = false;

                    // A first page replaces the adapter's items; later pages are appended.
                    if (isFirstPage) {
                        adapter.setItems(data);
                    } else {
                        adapter.appendItems(data);
                    }
                }
            }

            @Override
            public void error(int code, String message) {
                // 取消头部或尾部的加载状态
                adapter.appendItems(null);
                ToastUtil.show(message);
            }

            @Override
            public void finish() {
                // Clearing requesting here lets the next bottom scroll or load-more fetch again;
                // finishLoadMore ends the footer animation.
                requesting = false;
                refreshLayout.finishLoadMore();
            }
        });

        requestOrders();
    }

    private void requestElements() {
        // A load already running makes this a no-op; the flag is cleared in the loader's finish
        // and in renderElements.
        if (loading) {
            return;
        }

        loading = true;
        articleLoader.load(columnId);
    }

    private void renderElements() {
        container.removeAllViews();

        for (Object obj : elements) {
            Element element = (Element)obj;
            if (element == null)  // 剔除掉空元数据
                continue;

            View header = ElementPresenter.createHeaderView(element, activity);
            View content = eventPresenter.createContentView(element, activity, container);
            View footer = ElementPresenter.createFooterView(element, activity);

            // A null content view drops the whole element, so its header and footer are not added
            // either.
            if (content == null)
                continue;

            if (header != null) container.addView(header);
            container.addView(content);
            if (footer != null) container.addView(footer);
        }
        // 设置焦点在根视图，避免内部视图初始聚焦
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        container.requestFocus();

        // Also ends the refresh animation as successful, before the loader's finish callback runs.
        loading = false;
        refreshLayout.finishRefresh(true);
    }



    /*============== Get事件 ===============*/
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) { // 上拉
        requestOrders();
    }
    @Override
    public void onRefresh(RefreshLayout refreshLayout) { // 下拉
        // Resets the cursor so the next feed request starts at the first page; if a feed request
        // is still running, requestOrders returns without sending a new one.
        firstLoad = true;
        lastOrderTime = -1;
        requestElements();  // 更新数据

        // 更新频道id
        parseChannelId();

        requestOrders(); // 首次加载
    }


    /*================ 隐藏系统生命周期控制 ===================*/
    @Override
    public int getLayoutId() {
        return R.layout.fragment_diy_single;
    }

    @Override
    public void parseArguments(Bundle args) {
        if (args == null) return; // 多种情况都可能执行，所以判断

        configJson = args.getString("config");
        // Bundle.getInt returns 0 when "id" is absent.
        columnId = args.getInt("id");
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        scrollView.setOnScrollChangeListener(this); // 监听滚动事件

        // Paging state is reset before setupRecyclerView, which immediately sends the first feed
        // request.
        lastOrderTime = -1;
        firstLoad = true;
        setupRecyclerView(); // 设置页面属性
    }

    @Override
    public void initView(View view) {
        container = view.findViewById(R.id.container);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        loadingView = view.findViewById(R.id.loading);
        recyclerView = view.findViewById(R.id.artlist);
        scrollView = view.findViewById(R.id.scroll);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds all list rows so they lay out again for the new configuration.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            return; // 多种情况都可能执行，所以判断
        }

        // Restores the values written under the same keys by onSaveInstanceState.
        configJson = savedInstanceState.getString("config");
        columnId = savedInstanceState.getInt("id");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // shutdown stops further idle-timer ticks.
        if (scheduler != null) scheduler.shutdown(); // 关闭定时任务
    }


    @Override
    public void onResume() {
        super.onResume();
        // A flag still set on resume means its request is redone. If loading is set, both flags
        // are cleared, the refresh animation ends and both requests are sent again. Otherwise only
        // a running feed request is sent again.
        if (loading) {
            loading = false;
            requesting = false;
            refreshLayout.finishRefresh();
            requestElements();
            parseChannelId();
            requestOrders();
        } else {
            if (requesting) {
                requesting = false;
                requestOrders();
            }
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("config", configJson);
        outState.putInt("id", columnId);
    }

    @Override
    public void onScrollChange(@NonNull NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // NestedScrollView movement counts as user activity, the same as RecyclerView scrolls, for
        // the idle timer.
        if (eventPresenter != null) {
            eventPresenter.getHelper().onScroll();
        }

        // 更新最后交互时间
        lastInteractionTime = System.currentTimeMillis();
        if (presenter != null) {
            presenter.onResult(true, this);
        }
    }

    @Override
    public void onDisplayFeatureHidden() {
        if (adapter != null) {
            if (activity != null) {
                // With the display feature hidden, rows are sized to the panel width; when it is
                // shown, they use the full display width.
                adapter.setScreenWidth(DisplayUtils.getPanelWidth(activity));
            }
        }
    }

    @Override
    public void onDisplayFeatureShown() {
        if (adapter != null) {
            if (activity != null) {
                adapter.setScreenWidth(DisplayUtils.getDisplayWidth(activity));
            }
        }
    }

    //////////////////////////////////////////////////////////////////
    /*============== 刷新逻辑 ===============*/
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doFollowSuccess(FollowEvent success) {
        super.doFollowSuccess(success);
        // The adapter is null until setupRecyclerView runs, so events arriving earlier only reach
        // the superclass handler.
        if(adapter != null){
            adapter.addElement(success);
        }
    }

    /*============== 刷新逻辑 ===============*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReadSuccessEvent(ArticleReadEvent success) {
        if(adapter != null){
            // Every Article whose id matches gets its read count raised, and the list is rebound
            // after each match.
            for (Object o : adapter.getItems()) {
                if (o instanceof Article){
                    Article article = (Article)o;
                    if (article.getId().equals(success.getArticleId())){
                        article.increaseReadedNum();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doRegionFollowSuccess(RegionFollowEvent success) {
        super.doRegionFollowSuccess(success);
        if(adapter != null){
            adapter.addElement(success);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doScribeSuccess(ScribeSuccessEvent success) {
        super.doScribeSuccess(success);
        if(adapter != null){
            adapter.addElement(success);
        }
    }
    //////////////////////////////////////////////////////////////////
}
