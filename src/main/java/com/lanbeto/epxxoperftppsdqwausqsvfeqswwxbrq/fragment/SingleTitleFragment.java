/*
 * Shows a vertical list of elements, loaded by a PageLoader, inside a scroll view with an optional
 * pull-to-refresh wrapper. Each load result reaches the view only through the loader callback,
 * which stores the list and calls renderElements to rebuild the container from scratch.
 * initPresenter uses scrollView and refreshLayout, so initView must have run first. The scroll
 * listener and a single-thread scheduler share lastScrollTime: every scroll reports true to the
 * presenter, and after more than two seconds without scrolling the scheduler reports false once a
 * second. onDestroy stops the scheduler.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import c2.ElementPresenter;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.ElementBaseFragment;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.lanbeto.app.R;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import api.PageLoader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import toast.ToastUtil;

/**
 * @描述:单列标题页
 */
public class SingleTitleFragment extends ElementBaseFragment implements OnRefreshListener {

    private LinearLayout contentLayout;
    private List<Element> elements;
    private PageLoader loader;
    private LoadingView loadingView;
    private NestedScrollView scrollView;
    private CustomSmartRefreshLayout refreshLayout;
    private ScheduledExecutorService scheduler;
    /**
     * Time of the most recent scroll, written by the scroll listener and read by the scheduler
     * thread; seeded in initPresenter so the idle check counts from setup.
     */
    private long lastScrollTime;

    private void initLoader() {
        loader = new PageLoader(0, getActivity(), this, new PageLoader.Callback() {
            @Override
            public void onLoaded(List<Element> list) {
                elements = list;
                renderElements();
            }

            @Override
            public void onNetError() {
                // Stops the refresh spinner so a failed refresh does not leave it running, then
                // appends a new error view after whatever content is already shown.
                refreshLayout.finishRefresh();
                NetErrView netErrView = new NetErrView(getActivity());
                netErrView.setClickListener(new NetErrView.ClickListener() {
                    @Override
                    public void onRetry() {
                        // Retry issues the same load(2) used at start and on refresh and removes
                        // only this error view; if the load fails again, onNetError adds a fresh
                        // one.
                        loader.load(2);
                        contentLayout.removeView(netErrView);
                    }
                });
                contentLayout.addView(netErrView);
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                refreshLayout.finishRefresh();
                // The loading view is hidden only while visible, so finish calls after later
                // refreshes leave it alone.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.hide();
                }
            }
        });

        // Pull-to-refresh starts disabled; the listener is still registered so onRefresh works if
        // refreshing is enabled later.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(this);
        // 加载页面
        loader.load(2);
    }

    private void renderElements() {
        // Removing all views, including any error view, makes each load show exactly the current
        // list instead of adding to earlier results.
        contentLayout.removeAllViews();
        for (Element element : elements) {
            if (element == null) continue;
            View header = ElementPresenter.createHeaderView(element, activity);
            View view = eventPresenter.createContentView(element, activity, contentLayout);
            View footer = ElementPresenter.createFooterView(element, activity);
            // An element with no content view is skipped entirely, even if a header or footer was
            // built; header and footer are optional, so content plus a header and a null footer
            // adds two views.
            if (view == null) continue;
            if (header != null) {
                contentLayout.addView(header);
            }
            contentLayout.addView(view);
            if (footer != null) {
                contentLayout.addView(footer);
            }
        }
        // Focus goes to the container itself rather than to any child just added.
        contentLayout.setFocusable(true);
        contentLayout.setFocusableInTouchMode(true);
        contentLayout.requestFocus();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_single_title;
    }

    @Override
    public void parseArguments(Bundle bundle) {

    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        lastScrollTime = System.currentTimeMillis();
        // 每秒检查一次，距最后一次滚动超过2秒时通知
        scheduler = Executors.newScheduledThreadPool(1);
        // The first check runs after one second, then one second after each check ends; after a
        // scroll at 0 ms, the checks near 1 s and 2 s see at most 2000 ms and the one near 3 s
        // reports false, repeating every second until the next scroll.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastScrollTime > 2000L && presenter != null) {
                    presenter.onResult(false, SingleTitleFragment.this);
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any scroll event, however small, notifies the helper, resets the idle clock and
                // reports true.
                if (eventPresenter != null) {
                    eventPresenter.getHelper().onScroll();
                }
                // 记录最后一次滚动时间
                lastScrollTime = System.currentTimeMillis();
                if (presenter != null) {
                    presenter.onResult(true, SingleTitleFragment.this);
                }
            }
        });
        // Loading starts only after the scroll listener and idle check are in place.
        initLoader();
    }

    @Override
    public void initView(View view) {
        contentLayout = view.findViewById(R.id.content);
        loadingView = view.findViewById(R.id.loading_view);
        scrollView = view.findViewById(R.id.scroll_view);
        refreshLayout = view.findViewById(R.id.refresh_layout);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh repeats the initial load; the callback's finish stops the spinner.
        loader.load(2);
    }

    @Override
    public void onDestroy() {
        // Stops the periodic idle check from running again; the null check covers destruction
        // before initPresenter ran.
        if (scheduler != null) {
            scheduler.shutdown();
        }
        super.onDestroy();
    }
}
