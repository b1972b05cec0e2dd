/*
 * Builds a pager of child fragments, one per page of a list fetched for tabId, with a tab strip
 * showing their titles. loadPages starts a PageListLoader; its callback drops pages of types that
 * are not allowed or that the factory turns into a BlankFragment, then bindViewPager attaches the
 * rest to the ViewPager and SmartTabLayout. The selected tab is drawn bold, and its index and
 * tabId are saved and restored across recreation. Network and busy failures show overlay views
 * whose retry calls loadPages again. Pause and user-visibility changes are passed on to the
 * children.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import core.ChatManager;
import core.FragmentFactory;

import com.selveno.bdarticles.fragment.CityFragment;
import com.selveno.bdarticles.fragment.VideoFragment;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;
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
 * @describe TopTabCenterFragment
 * @note 顶部样式标签
 */
public class TopTabCenterFragment extends BaseFragment {

    private CustomViewPager viewPager;
    private SmartTabLayout tabLayout;
    private List<BaseFragment> fragments;
    private List<String> titles;
    /**
     * Page list id passed to the loader; defaults to 3, replaced by the arguments bundle or the
     * saved state.
     */
    private int tabId = 3;
    private PageListLoader loader;
    private NetErrView netErrView;
    private BusyConnectView busyView;

    /**
     * Index of the tab drawn bold, kept in step with the pager by the page change listener.
     */
    private int selectedTab;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_top_tab_center;
    }

    @Override
    public void parseArguments(Bundle bundle) {
        // With no bundle the default stays; a bundle without the key gives 0, since Bundle.getInt
        // defaults to 0.
        if (bundle != null) {
            tabId = bundle.getInt("tabId");
        }
    }

    @Override
    public void onVisible() {

    }

    private void loadPages() {
        loader = new PageListLoader(getActivity(), this, new PageListLoader.Callback() {
            @Override
            public void onLoaded(List<Page> list) {
                fragments = new ArrayList<>();
                titles = new ArrayList<>();
                // index counts only kept pages, so it equals the pager position; if the second of
                // three pages is skipped, the third gets position 1.
                int index = 0;
                for (Page page : list) {
                    int code = page.getType();
                    // 跳过暂未支持功能
                    if (!ChatManager.getInstance().allowedTypes.contains(code)) continue;
                    // Math.toIntExact throws ArithmeticException if a page id does not fit in an
                    // int.
                    BaseFragment fragment = FragmentFactory.create(Math.toIntExact(page.getId()), code, page.getConfig(), tabId);
                    if (fragment instanceof BlankFragment) continue;
                    if (fragment instanceof CityFragment) {
                        // Copying the position into a local lets the listener update the right tab
                        // later.
                        int position = index;
                        ((CityFragment) fragment).setAreaListener(new CityFragment.AreaChangeListener() {
                            @Override
                            public void onAreaChanged(String areaTitle) {
                                // 更新对应的 tab 标题
                                titles.set(position, areaTitle);
                                // Both the stored title and the visible tab text change, keeping
                                // them the same.
                                TextView textView = (TextView) tabLayout.getTabAt(position);
                                textView.setText(areaTitle);
                            }
                        });
                    }
                    // Each child shares this fragment's presenter and starts with its current
                    // visibility; setUserVisible keeps it in step afterwards.
                    fragment.setPresenter(presenter);
                    fragment.setUserVisible(TopTabCenterFragment.this.isUserVisible());
                    fragments.add(fragment);
                    titles.add(page.getTitle());
                    index++;
                }
                // The pager is bound only once the full lists exist, so adapter and tabs see the
                // same counts.
                bindViewPager();
            }

            @Override
            public void onNetError() {
                netErrView.setVisibility(View.VISIBLE);
                netErrView.setClickListener(new NetErrView.ClickListener() {
                    @Override
                    public void onRetry() {
                        // Retry starts a new load with a new loader and hides the error view; a
                        // second failure shows it again.
                        loadPages();
                        netErrView.setVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void onBusy() {
                busyView.setVisibility(View.VISIBLE);
                // Shows a fixed busy message and retries the same way as the network error does.
                busyView.setText("\u5f53\u524d\u8bbf\u95ee\u4eba\u6570\u8fc7\u591a\uff0c\u8bf7\u79fb\u6b65\u5230\u6296\u97f3\u5fae\u89c6\u5feb\u624b\n\u5e73\u53f0\u641c\u7d22\u5e76\u5173\u6ce8\u793a\u4f8b\u9891\u9053\u89c2\u770b");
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

    private void bindViewPager() {
        // 设置适配器
        viewPager.setAdapter(new QuickFragmentPageAdapter<BaseFragment>(getChildFragmentManager(), fragments, titles));
        // 设置预加载数量
        viewPager.setOffscreenPageLimit(1);
        // Attaching the tab strip after the adapter creates one tab view per page, which
        // updateTabStylesNow then finds by index.
        tabLayout.setViewPager(viewPager);
        // 刷新标签
        updateTabStylesNow();

        // Each page change records the new position and redraws all tab styles.
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedTab = position;
                updateTabStylesNow();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void updateTabStylesNow() {
        // Runs over titles, so it needs the tabs already built; each tab view must be a TextView
        // for the casts to hold.
        for (int i = 0; i < titles.size(); i++) {
            View view = tabLayout.getTabAt(i);
            if (i == selectedTab) {
                TextView textView = (TextView) view;
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                TextView textView = (TextView) view;
                textView.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    @Override
    public void initPresenter() {
        // Pages load once per instance; if both lists already exist, nothing is reloaded or
        // rebound here.
        if (titles == null || fragments == null) {
            loadPages();
        }
    }

    @Override
    public void initView(View view) {
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);
        netErrView = view.findViewById(R.id.net_err_view);
        busyView = view.findViewById(R.id.busy_view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the values written in onSaveInstanceState; a fresh start shows the first tab in
        // bold.
        if (savedInstanceState != null) {
            tabId = savedInstanceState.getInt("tabId");
            selectedTab = savedInstanceState.getInt("select_tab");
        } else {
            selectedTab = 0;
        }
    }

    @Override
    public void onPause() {
        if (fragments != null) {
            // Only VideoFragment children get an explicit onPause, before this fragment's own
            // pause.
            for (Fragment fragment : fragments) {
                if (fragment instanceof VideoFragment) {
                    fragment.onPause();
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("select_tab", selectedTab);
        outState.putInt("tabId", tabId);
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
