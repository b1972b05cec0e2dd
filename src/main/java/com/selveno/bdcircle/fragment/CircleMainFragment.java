/*
 * Builds a screen with a column of rendered elements above a tabbed ViewPager, all inside a nested
 * scroll layout. initPresenter styles the title, starts the idle timer and starts two loads:
 * ElementLoader results go to renderElements, and PageLoader results go to setupTabs, which turns
 * the page config into tabs and page fragments. The pages list built there is the state that
 * setUserVisible later forwards visibility to. The repeating task and onScrollChange report the
 * scrolling state to the inherited presenter, with a one-second idle threshold.
 */
package com.selveno.bdcircle.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import statusbar.StatusBarUtil;

import core.ChatManager;
import c2.ElementPresenter;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleTab;
import com.selveno.bdcircle.views.CircleTitleView;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.others.NestedScrollLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import json.JsonHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import a2.AccountManager;

import app.feed.ElementLoader;
import api.PageLoader;

import toast.ToastUtil;

/**
 * 圈子主页
 */
public class CircleMainFragment extends BaseFragment implements NestedScrollLayout.ScrollListener {

    public LinearLayout elementContainer;

    public ElementPresenter elementRenderer;

    public TabLayout tabLayout;

    public LoadingView loadingView;

    public NestedScrollLayout scrollLayout;

    public ViewPager viewPager;

    /**
     * Null until setupTabs runs. It then holds the page fragments in tab order.
     */
    public List pages;

    public CircleTitleView titleView;
    public long lastScrollTime;

    public ScheduledExecutorService scheduler;
    public ElementLoader elementLoader;
    public PageLoader pageLoader;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_circle_main;
    }

    @Override
    public void parseArguments(Bundle arguments) {

    }

    @Override
    public void onVisible() {
    }

    @Override
    public void initPresenter() {
        // 隐藏返回键
        titleView.hideBackButton();
        titleView.setTitle("圈子");
        // The light title style is applied only when the login status is 0.
        if (AccountManager.getInstance(activity).getLoginStatus() == 0) {
            titleView.applyLightStyle();
        }
        // 缓存页面数
        viewPager.setOffscreenPageLimit(3);

        // 记录滑动时间
        lastScrollTime = System.currentTimeMillis();
        // 停止滑动超过1秒时回调
        scheduler = Executors.newScheduledThreadPool(1);
        // After a one-second delay, runs one second after each previous run on the scheduler's
        // thread, and reports false once more than 1000 ms have passed since the last scroll. For
        // example, a run 1.4 s after the last scroll reports, but one at 0.6 s does not.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastScrollTime > 1000) {
                    if (presenter != null) {
                        presenter.onResult(false, CircleMainFragment.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        // Registering this fragment routes scroll changes to onScrollChange, which moves
        // lastScrollTime.
        scrollLayout.setListener(this);
        // 初始化元素渲染器
        elementRenderer = new ElementPresenter();
        elementLoader = new ElementLoader(0, activity, new ElementLoader.Callback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoaded(List elements) {
                renderElements(elements);
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                // Runs after both success and error, so the loading view is hidden either way.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    // 隐藏加载框
                    loadingView.hide();
                }
            }
        });
        // onEmpty and error do nothing, so on those paths the pager keeps no adapter.
        pageLoader = new PageLoader(activity, new PageLoader.Callback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoaded(Page data) {
                setupTabs(data);
            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void error(int code, String msg) {

            }
        });
        // renderElements and setupTabs touch separate views, so neither result depends on the
        // other having arrived.
        elementLoader.load(3);
        pageLoader.load(3);
    }

    @Override
    public void initView(View rootView) {
        // 设置状态栏
        StatusBarUtil.setStatusBarColor(activity, com.selveno.bdviews.R.color.trans_0);
        StatusBarUtil.setLightMode(activity);
        // 初始化视图
        elementContainer = rootView.findViewById(R.id.elements);
        tabLayout = rootView.findViewById(R.id.tab);
        loadingView = rootView.findViewById(R.id.loading);
        scrollLayout = rootView.findViewById(R.id.scroll);
        viewPager = rootView.findViewById(R.id.view_pager);
        titleView = rootView.findViewById(R.id.title_view);
    }

    /**
     * Moves the idle deadline forward and reports true on every scroll change.
     */
    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        lastScrollTime = System.currentTimeMillis();
        if (presenter != null) {
            presenter.onResult(true, this);
        }
    }

    /**
     * Stops the repeating idle check so it no longer calls the presenter after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 关闭定时任务
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    /**
     * Forwards the visibility to each page fragment; nothing is forwarded before setupTabs has
     * built pages.
     */
    @Override
    public void setUserVisible(boolean visible) {
        super.setUserVisible(visible);
        if (pages != null) {
            // 发送显示事件
            Iterator iterator = pages.iterator();
            while (iterator.hasNext()) {
                BaseFragment circleList = (BaseFragment) iterator.next();
                circleList.setUserVisible(visible);
            }
        }
    }

    @Override
    public void onFragmentShown() {
        // Skipped when initView has not run yet.
        if (titleView != null) {
            titleView.showPhotoDialog();
        }
    }

    /**
     * 设置tab切换
     */
    public final void setupTabs(Page page) {
        JSONObject jsonObject = null;
        List<CircleTab> tabs;
        try {
            jsonObject = new JSONObject(page.getConfig());
            if (jsonObject.has("tag")) {
                // The "tag" value is read as a string and then parsed by Gson into a list of
                // CircleTab.
                tabs = JsonHelper.getInstance().getGson().fromJson(jsonObject.getString("tag"), new TypeToken<List<CircleTab>>() {
                }.getType());
            } else {
                tabs = null;
            }
        } catch (JSONException | JsonSyntaxException e) {
            e.printStackTrace();
            tabs = null;
        }
        // When the config could not be parsed, the pager and tabs are left unchanged.
        if (jsonObject == null) return;
        // A config without usable tags produces an empty adapter rather than returning early.
        if (tabs == null) {
            tabs = new ArrayList<>();
        }
        pages = new ArrayList<>();
        String[] titles = new String[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            CircleTab tab = tabs.get(i);
            titles[i] = tab.getName();
            ChatManager.FragmentFactory factory = ChatManager.getInstance().getFragmentFactory();
            if (factory != null) {
                // Tab ids 3, 2 and 4 ask the factory for a page with first argument 0, 1 and 2;
                // only id 3 passes the "ids" string from the config.
                if (tab.getId() == 3) {
                    try {
                        // If the config has no "ids", the exception is swallowed and this tab gets
                        // no page.
                        pages.add(factory.createFragment(0, jsonObject.getString("ids"), null, false));
                    } catch (JSONException e) {
                    }
                } else if (tab.getId() == 2) {
                    pages.add(factory.createFragment(1, null, null, false));
                } else if (tab.getId() == 4) {
                    pages.add(factory.createFragment(2, null, null, false));
                }
            } else {
                // Without a factory, each tab gets a BlankFragment, so pages and titles keep the
                // same length.
                pages.add(new BlankFragment());
            }
        }
        // Uses the child fragment manager because the pages sit inside this fragment.
        QuickFragmentPageAdapter adapter = new QuickFragmentPageAdapter(getChildFragmentManager(), pages, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 渲染元素
     */
    public final void renderElements(List<Element> elements) {
        // Clears the earlier views first, so each load replaces the rendered elements instead of
        // adding to them.
        elementContainer.removeAllViews();
        for (Element element : elements) {
            if (element == null) {
                continue;
            }
            // Only elements whose element id is 1 are rendered. Null elements and null views are
            // skipped.
            if (element.getElementid() == 1) {
                View view = elementRenderer.createContentView(element, activity, elementContainer);
                if (view == null) continue;
                elementContainer.addView(view);
            }
        }
        // 获取页面焦点
        elementContainer.setFocusable(true);
        // Makes the container focusable and gives it focus after it is rebuilt.
        elementContainer.setFocusableInTouchMode(true);
        elementContainer.requestFocus();
    }
}
