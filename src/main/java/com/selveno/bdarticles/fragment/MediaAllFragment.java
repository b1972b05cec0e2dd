/*
 * Lists a mix of articles and elements for the id given in the arguments, fetched through
 * SubscribeService in batches of 10 using a cursor. parseArguments reads id and registers for
 * EventBus events; initPresenter then runs initList, which builds the list, starts a one-second
 * idle timer and a scroll listener that report to presenter, and loads the first batch.
 * loadArticles locks refresh and load-more while a request runs and unlocks them in onFinish. The
 * response turns each raw item into an element wrapper or an Article and moves the cursor.
 * onDestroy unregisters from EventBus and stops the timer.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ArticleElementAdapter;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ElementWithView;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import api.SubscribeService;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import d2.FollowEvent;
import event.ScribeSuccessEvent;

import ui.DisplayUtils;

/**
 * 文章列表fragment
 */
public class MediaAllFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public CustomSmartRefreshLayout refreshLayout;
    public BaseImageView noDataView;
    public int id;
    public long lastScrollTime;
    public ArticleElementAdapter adapter;
    public LoadingView loadingView;

    public ScheduledExecutorService scheduler;
    /**
     * Order time of the last Article received; -1 asks for the start of the list, and refresh sets
     * it back to -1.
     */
    public long cursor = -1;
    /**
     * Sent with every fetch: true on the first fetch after start or refresh, false after any
     * non-empty batch.
     */
    public boolean hasMore = true;
    /**
     * Largest Article order time seen since the fragment was created; refresh does not reset it.
     */
    public long maxOrderTime = -1;

    public static MediaAllFragment newInstance(Bundle args) {
        MediaAllFragment fragment = new MediaAllFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initList() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more stays off until the first request's onFinish turns it on.
        refreshLayout.setEnableLoadMore(false);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ArticleElementAdapter(activity, true);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerLine(activity, 12));
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        // 记录进入时间
        lastScrollTime = System.currentTimeMillis();
        scheduler = Executors.newScheduledThreadPool(1);
        // Runs on the executor thread every second after a one-second start. Once more than 2000
        // ms have passed since the last scroll, presenter is told false each second until
        // scrolling resumes.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // 检查用户是否最近时间有滚动窗口
                if (System.currentTimeMillis() - lastScrollTime > 2000 && presenter != null) {
                    presenter.onResult(false, MediaAllFragment.this);
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 滚动有滑动时，更新最后滚动时间
                lastScrollTime = System.currentTimeMillis();
                if (presenter != null) {
                    presenter.onResult(true, MediaAllFragment.this);
                }
            }
        });
        // The first batch loads as an append (refresh false), relying on cursor -1 and hasMore
        // true from the field initial values.
        loadArticles(false);
    }

    private void loadArticles(final boolean refresh) {
        // Both gestures are locked for the whole request so a refresh and a load-more cannot
        // overlap; onFinish unlocks them.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        if (refresh) {
            cursor = -1;
            hasMore = true;
        }
        // AutoDispose ties the subscription to this fragment's lifecycle so callbacks stop at the
        // matching end event. The request runs on the IO scheduler and results come back on the
        // main thread.
        RetrofitProvider.getInstance(activity).getRetrofit()
                .create(SubscribeService.class)
                .fetchArticles(cursor, 10, id, hasMore, false)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result<List>>(activity) {
                    @Override
                    public void onFinish() {
                        // Runs after success or error: it unlocks both gestures, hides the loading
                        // view and shows noDataView only when the adapter holds no items.
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setEnableRefresh(true);
                        loadingView.hide();
                        // 如果没有数据，显示无数据提示
                        noDataView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onConnectError() {
                        super.onConnectError();
                        // Both animations are ended because this one observer serves refresh and
                        // load-more alike.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }

                    @Override
                    public void onParseError() {
                        super.onParseError();
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }

                    @Override
                    public void onSuccess(Result<List> result) {
                        handleResult(result);
                    }

                    public void handleResult(Result<List> result) {
                        // A code other than 200 leaves the list, the cursor and both animations
                        // unchanged.
                        if (result.getCode() != 200) return;
                        List data = result.getData();
                        // HTML escaping is off so characters such as < and & keep their form in
                        // the intermediate JSON text.
                        Gson gson = (new GsonBuilder()).disableHtmlEscaping().create();
                        if (data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {
                                String json = gson.toJson(data.get(i));
                                Object item;
                                // Each raw item is turned back into JSON and classified by whether
                                // the text contains elementid anywhere. Example: Articles with
                                // order times 500, 400 and 300 in one batch leave cursor at 300
                                // (the last one) and raise maxOrderTime to 500 if it was lower.
                                if (json.contains("elementid")) {
                                    Element element = gson.fromJson(json, Element.class);
                                    item = new ElementWithView(element);
                                } else {
                                    item = gson.fromJson(json, Article.class);
                                    cursor = ((Article) item).getOrdertime();
                                    maxOrderTime = ((Article) item).getOrdertime() > maxOrderTime ? ((Article) item).getOrdertime() : maxOrderTime;
                                }
                                // The item is replaced in place, so data ends up as a mixed list
                                // of ElementWithView and Article.
                                data.set(i, item);
                            }

                            if (refresh) {
                                adapter.setItems(data);
                            } else {
                                adapter.appendItems(data);
                            }
                            // Only a non-empty batch turns hasMore off. An empty batch still ends
                            // the animation as successful, and onFinish then shows noDataView if
                            // the adapter is empty.
                            hasMore = false;
                        }
                        if (refresh) {
                            refreshLayout.finishRefresh(true);
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }
                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doFollowSuccess(FollowEvent event) {
        // Events can arrive before initList creates the adapter, because registration already
        // happens in parseArguments.
        if (adapter != null)
            adapter.addElement(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doScribeSuccess(ScribeSuccessEvent event) {
        if (adapter != null)
            adapter.addElement(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_article;
    }

    @Override
    public void parseArguments(Bundle bundle) {
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        // 注册订阅
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registration happens here, not in initPresenter; the isRegistered check prevents a
            // second register if arguments are parsed again.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        initList();
    }

    @Override
    public void initView(View v) {
        refreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        recyclerView = v.findViewById(R.id.artlist);
        loadingView = v.findViewById(R.id.loading);
        noDataView = v.findViewById(R.id.no_data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Only id is restored, matching what onSaveInstanceState writes.
            id = savedInstanceState.getInt("id");
        }
    }

    @Override
    public void onDestroy() {
        // 注销订阅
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
        outState.putInt("id", id);
    }

    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        loadArticles(false);
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        loadArticles(true);
    }

    @Override
    public void onDisplayFeatureHidden() {
        // The panel width is used while the display feature is hidden, and the full display width
        // while it is shown.
        if (adapter != null && activity != null) {
            adapter.setScreenWidth(DisplayUtils.getPanelWidth(activity));
        }
    }

    @Override
    public void onDisplayFeatureShown() {
        if (adapter != null && activity != null) {
            adapter.setScreenWidth(DisplayUtils.getDisplayWidth(activity));
        }
    }
}
