/*
 * Builds a column page only from element metadata. An ElementLoader fetches the elements for
 * columnId, and each one is rendered as header, content and footer views into a LinearLayout
 * inside a NestedScrollView. initPresenter registers with EventBus once, then startScrollTasks
 * wires pull-to-refresh, starts a one-thread idle timer, hooks scroll reporting and sends the
 * first load. The loading flag allows one element request at a time. onResume sends again a
 * request still flagged, and onDestroy unregisters and stops the timer.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import c2.ElementPresenter;

import com.selveno.bdarticles.R;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.ElementBaseFragment;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.feed.ElementLoader;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import toast.ToastUtil;

public class DTIYNoChanneFragment extends ElementBaseFragment implements OnRefreshListener {

    private LinearLayout container;

    private CustomSmartRefreshLayout refreshLayout;

    private LoadingView loadingView;

    NestedScrollView scrollView;

    /**
     * Raw list from ElementLoader; renderElements casts each entry to Element and skips null ones.
     */
    private List elements;

    private int columnId;  //版块id

    private boolean loading;  // 正在获取版块数据

    private String configJson;

    // 异步获取版块数据
    private ElementLoader elementLoader;


    // 返回顶部回调
    private ScheduledExecutorService scheduler;
    private long lastInteractionTime; // 记录最后交互时间
    ////////////////////
    // 返回顶部逻辑
    private void startScrollTasks() {
        refreshLayout.setOnRefreshListener(this);
        // Stamped before scheduling: at the 1 s tick about 1000 ms have passed, which is not over
        // 1000, so the first idle report comes at about 2 s.
        lastInteractionTime = System.currentTimeMillis();

        // 初始化定时任务
        scheduler = Executors.newScheduledThreadPool(1);
        // Runs on the scheduler's thread, not the main thread; while idle it repeats
        // onResult(false) every second.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // 检查是否超过1秒没有交互
                if (System.currentTimeMillis() - lastInteractionTime > 1000 && presenter != null) {
                    presenter.onResult(false, DTIYNoChanneFragment.this);
                }
            }
        }, 1, 1, TimeUnit.SECONDS); // 每1秒检查一次


        // Each scroll notifies eventPresenter's helper, restarts the idle clock and reports
        // activity at once.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (eventPresenter != null) {
                    eventPresenter.getHelper().onScroll();
                }

                // 更新最后交互时间
                lastInteractionTime = System.currentTimeMillis();
                if (presenter != null) {
                    presenter.onResult(true, DTIYNoChanneFragment.this);
                }
            }
        });

        // Called last so the refresh and scroll listeners exist before the first load completes.
        initElementLoader(); // 初始化数据加载工具
    }


    /**
     *  初始化数据加载
     */
    private void initElementLoader() {
        elementLoader = new ElementLoader(0, getActivity(), this, new ElementLoader.Callback() {
            @Override
            public void onLoaded(List elements) {

                DTIYNoChanneFragment.this.elements = elements;
                renderElements();
            }

            @Override
            public void onEmpty() {
                // Marks the pull-to-refresh as failed; views from the previous load stay in place.
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void finish() {

                // loading is cleared here, after every load, so a later refresh can request again
                // after an error or an empty result too.
                loading = false;
                // The loading view is hidden only while it is still showing.
                if (loadingView.getVisibility() == View.VISIBLE) loadingView.hide();
                refreshLayout.finishRefresh();
            }
        });

        requestElements();
    }

    /**
     *  请求元数据
     */
    private void requestElements() {
        // A second refresh while a load is running only shows a toast; that load's finish callback
        // ends the refresh animation.
        if (loading) {
            ToastUtil.show("正在请求中，请稍后..");
            return;
        }

        loading = true;
        elementLoader.load(columnId);
    }

    /**
     *  显示/渲染元数据
     */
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

        // The loading flag stays set here; the loader's finish callback clears it afterwards.
        refreshLayout.finishRefresh(true);
    }


    /*============== Get事件 ===============*/
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        requestElements();  // 更新数据
    }

    /*================ 隐藏系统生命周期控制 ===================*/
    @Override
    public int getLayoutId() {
        return R.layout.fragment_diy_no_channel;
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
        // 只注册一次
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        startScrollTasks();
    }


    @Override
    public void initView(View view) {
        container = view.findViewById(R.id.container);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        loadingView = view.findViewById(R.id.loading);

        scrollView = view.findViewById(R.id.scroll_view);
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
        // A load still flagged on resume is sent again; the flag is cleared first because
        // requestElements refuses to run while it is set.
        if (loading) {
            loading = false;
            requestElements();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("config", configJson);
        outState.putInt("id", columnId);
    }


}
