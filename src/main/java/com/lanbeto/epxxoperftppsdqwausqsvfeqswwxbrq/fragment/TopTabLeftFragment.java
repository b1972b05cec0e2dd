/*
 * Builds a pager of child fragments, one per page of a list fetched for tabId, with a tab strip
 * and a search button that opens SearchActivity. loadPages starts a PageListLoader whose success
 * callback hands the list to bindPages; that method drops pages of types that are not allowed or
 * that the factory turns into a BlankFragment, and binds the rest to the ViewPager and
 * SmartTabLayout. This class is its own page-change and click listener: a page change redraws the
 * tabs, with the selected one larger and bold. Failures show overlay views that retry by
 * reloading, and pause and visibility changes are passed to children.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import core.ChatManager;
import core.FragmentFactory;

import com.selveno.bdarticles.fragment.CityFragment;
import com.selveno.bdarticles.fragment.VideoFragment;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdelements.activity.SearchActivity;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.function.BusyConnectView;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.viewpager.CustomViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.lanbeto.app.R;

import java.util.ArrayList;
import java.util.List;

import data.PageListLoader;

import toast.ToastUtil;

/**
 * @describe TopTabLeftFragment
 * @note 顶部样式标签
 */
public class TopTabLeftFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private CustomViewPager viewPager;
    private SmartTabLayout tabLayout;
    private ImageView searchButton;
    private List<BaseFragment> fragments;
    private List<String> titles;

    /**
     * Page list id passed to the loader; defaults to 2, replaced by the arguments bundle or the
     * saved state.
     */
    private int tabId = 2;
    /**
     * Index of the tab drawn larger and bold, updated by onPageSelected and saved with the
     * instance state.
     */
    private int selectedTab = 0;

    private PageListLoader loader;
    private NetErrView netErrView;
    private BusyConnectView busyView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_top_tab_left;
    }

    @Override
    public void parseArguments(Bundle bundle) {
        if (bundle != null) {
            tabId = bundle.getInt("tabId");
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        // The click listener is attached here, so searchButton must already have been found by
        // initView; pages load only if either list is still missing.
        searchButton.setOnClickListener(this);
        if (titles == null || fragments == null) {
            loadPages();
        }
    }

    @Override
    public void initView(View view) {
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);
        searchButton = view.findViewById(R.id.btn_search);
        netErrView = view.findViewById(R.id.net_err_view);
        busyView = view.findViewById(R.id.busy_view);
        // The busy message is set once here, so onBusy only has to show the view and wire its
        // retry.
        busyView.setText("\u5f53\u524d\u8bbf\u95ee\u4eba\u6570\u8fc7\u591a\uff0c\u8bf7\u79fb\u6b65\u5230\u6296\u97f3\u5fae\u89c6\u5feb\u624b\n\u5e73\u53f0\u641c\u7d22\u5e76\u5173\u6ce8\u793a\u4f8b\u9891\u9053\u89c2\u770b");
    }

    private void loadPages() {
        // Each call makes a new loader; retries from either error view call this again.
        loader = new PageListLoader(activity, this, new PageListLoader.Callback() {
            @Override
            public void onLoaded(List<Page> list) {
                bindPages(list);
            }

            @Override
            public void onNetError() {
                netErrView.setVisibility(View.VISIBLE);
                netErrView.setClickListener(new NetErrView.ClickListener() {
                    @Override
                    public void onRetry() {
                        loadPages();
                        netErrView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onBusy() {
                busyView.setVisibility(View.VISIBLE);
                busyView.setClickListener(new BusyConnectView.ClickListener() {
                    @Override
                    public void onRetry() {
                        loadPages();
                        busyView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {

            }
        });
        loader.load(tabId);
    }

    /**
     * Replaces both lists and the adapter on every call, and uses the views found in initView, so
     * it must run after initView.
     */
    public final void bindPages(List<Page> list) {
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        // index counts only kept pages, so it equals the pager position; if the first page is
        // skipped, the second gets position 0.
        int index = 0;
        for (Page page : list) {
            int code = page.getType();
            // 跳过暂未支持功能
            if (!ChatManager.getInstance().allowedTypes.contains(code)) continue;
            // Math.toIntExact throws ArithmeticException if a page id does not fit in an int.
            BaseFragment fragment = FragmentFactory.create(Math.toIntExact(page.getId()), code, page.getConfig(), tabId);
            if (fragment instanceof BlankFragment) continue;
            if (fragment instanceof CityFragment) {
                // Copying the position into a local lets the listener update the right tab later.
                int position = index;
                ((CityFragment) fragment).setAreaListener(new CityFragment.AreaChangeListener() {
                    @Override
                    public void onAreaChanged(String areaTitle) {
                        // 更新对应的 tab 标题
                        titles.set(position, areaTitle);
                        // Both the stored title and the visible tab text change, keeping them the
                        // same.
                        TextView textView = (TextView) tabLayout.getTabAt(position);
                        textView.setText(areaTitle);
                    }
                });
            }
            // Each child shares this fragment's presenter and starts with its current visibility;
            // setUserVisible keeps it in step afterwards.
            fragment.setPresenter(presenter);
            fragment.setUserVisible(this.isUserVisible());
            fragments.add(fragment);
            titles.add(page.getTitle());
            index++;
        }
        // 设置预加载数量
        viewPager.setOffscreenPageLimit(1);
        // 设置适配器
        viewPager.setAdapter(new QuickFragmentPageAdapter<BaseFragment>(getChildFragmentManager(), fragments, titles));
        // Attaching the tab strip after the adapter creates one tab view per page, which
        // updateTabTypefaces then finds by index.
        tabLayout.setViewPager(viewPager);
        updateTabTypefaces();
        tabLayout.setOnPageChangeListener(this);
    }


    @Override
    public void onClick(View view) {
        // Only the search button is handled; clicks from any other view do nothing.
        if (view == searchButton) {
            openSearch();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the values written in onSaveInstanceState; a fresh start shows the first tab as
        // selected.
        if (savedInstanceState != null) {
            tabId = savedInstanceState.getInt("tabId");
            selectedTab = savedInstanceState.getInt("select_tab");
        } else {
            selectedTab = 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("select_tab", selectedTab);
        outState.putInt("tabId", tabId);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Records the new page and redraws all tab styles.
        selectedTab = position;
        updateTabTypefaces();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * setTextSize with a single argument reads the integer resources as sp; every tab view must be
     * a TextView for the casts to hold.
     */
    private void updateTabTypefaces() {
        for (int i = 0; i < titles.size(); i++) {
            View view = tabLayout.getTabAt(i);
            if (i == selectedTab) {
                TextView textView = (TextView) view;
                textView.setTextSize(getResources().getInteger(R.integer.TextActivate));
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                TextView textView = (TextView) view;
                textView.setTextSize(getResources().getInteger(R.integer.TextNormal));
                textView.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    @Override
    public void onPause() {
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof VideoFragment) {
                    // Only VideoFragment children get an explicit onPause, before this fragment's
                    // own pause.
                    fragment.onPause();
                }
            }
        }
        super.onPause();
    }

    private void openSearch() {
        // Search opens as a separate activity, started from the host activity.
        Intent intent = new Intent(activity, SearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        // The new visibility is passed to every child once the list exists; before loading there
        // is nothing to update.
        super.setUserVisible(userVisible);
        if (fragments != null) {
            for (BaseFragment fragment : fragments) {
                fragment.setUserVisible(userVisible);
            }
        }
    }

}
