/*
 * Manages the search screen's history and recommendation area: a wrapping row of saved keywords, a
 * grid of random recommended keywords, and a tab strip over four placeholder pages. initView must
 * run before initPresenter, which wires click listeners, builds the tabs, loads the saved history
 * and fills the grid. The history list is read from and written back to shared preferences under
 * the "search" group and "list" key. historyList holds the keywords and historyViews the views on
 * screen; rebuildHistoryViews keeps the two in step. A tap on a history or recommended keyword
 * reaches the host through OnKeywordListener.
 */
package com.selveno.bdregion.fragment;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.data.SharedPreferencesUtil;
import com.selveno.bdregion.R;
import com.selveno.bdregion.view.SearchHistoryView;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.list.NoScrollGridView;
import com.selveno.bdviews.others.WarpLinearLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import adapter.HotSearchAdapter;
import ui.DisplayUtils;

public class CircleSearchHistoryFragment extends BaseFragment implements View.OnClickListener {
    public BaseImageView clearHistoryView;
    public WarpLinearLayout historyContainer;
    public SmartTabLayout tabLayout;
    public TextView refreshView;
    public NoScrollGridView recommendGrid;
    public ViewPager viewPager;
    public TextView clearAllView;
    /**
     * One empty Fragment per entry in tabTitles, so the pager and the tab strip have the same
     * count.
     */
    public List pageFragments;
    public String[] tabTitles;
    public int itemPadding;
    public final String title = "本地热榜";
    /**
     * Saved keywords in stored order, never null after loading (an empty list replaces a missing
     * one); only the first ten are drawn.
     */
    public List historyList;
    /**
     * SearchHistoryView instances currently in historyContainer; onClick walks it to show or hide
     * each delete icon.
     */
    public List historyViews;
    /**
     * True while delete icons and the clear-all control are visible; toggled by the clear_history
     * view.
     */
    public boolean editMode = false;

    public OnKeywordListener keywordListener;

    /**
     * Each call appends its view to historyViews, so callers must clear that list first, as
     * rebuildHistoryViews does, or stale views pile up.
     */
    public final View createHistoryView(String word, boolean isDelete) {
        SearchHistoryView historyView=new SearchHistoryView(activity);
        historyView.bind(word, new SearchHistoryView.OnHistoryRemoveListener() {
            @Override
            public void remove(String keyword) {
                // Removes the first matching keyword; a duplicate later in the list stays.
                historyList.remove(keyword);
                historyViews.remove(historyView);
                // The stored list is cleared and then rewritten from historyList, so storage ends
                // up matching memory.
                SharedPreferencesUtil.clearPreference(activity, "search", "list");
                SharedPreferencesUtil.putList(activity, "search", historyList, "list");
                // Rebuilds with delete icons shown, so the user stays in edit mode after removing
                // one entry.
                rebuildHistoryViews(true);
            }
        });
        historyView.setDeleteVisible(isDelete);
        historyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywordListener.onKeywordSelected(word);
            }
        });

        historyViews.add(historyView);
        return historyView;
    }

    /**
     * Needs historyViews to exist, since rebuildHistoryViews clears it; initPresenter creates it.
     */
    public void loadHistory() {
        historyList = SharedPreferencesUtil.getList(activity, "search", "list");
        if (historyList == null) {
            historyList = new ArrayList();
        }
        rebuildHistoryViews(false);
    }

    /**
     * 刷新随机推荐
     */
    public final void refreshRecommendations() {
        // Builds six entries, each the fixed prefix plus a random int that may be negative, and
        // replaces the grid data; hotAdapter must be created first.
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            items.add("推荐搜索" +  new Random().nextInt());
        }
        hotAdapter.setData(items);
    }

    public HotSearchAdapter hotAdapter;

    public void setOnKeywordListener(OnKeywordListener l) {
        keywordListener = l;
    }

    public interface OnKeywordListener {
        void onKeywordSelected(String word);
    }

    public final void rebuildHistoryViews(boolean isDelete) {
        List subList;
        // With 14 saved keywords, subList holds indexes 0 to 9 and the last four stay stored but
        // hidden.
        int size = historyList.size();
        if (size > 10) {
            subList = historyList.subList(0, 10);
        } else {
            subList = historyList;
        }
        // Both the container and historyViews are emptied before createHistoryView adds to them
        // again, keeping them the same length.
        historyContainer.removeAllViews();
        historyViews.clear();
        for (Object item : subList) {
            String word = (String) item;
            View historyView = createHistoryView(word, isDelete);
            historyContainer.addView(historyView);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_circle_search_history;
    }

    @Override
    public void parseArguments(Bundle arguments) {

    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        clearHistoryView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        clearAllView.setOnClickListener(this);
        // Tabs are built by this provider rather than by default, so the provider must be set
        // before setViewPager creates them.
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {

            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                CharSequence title = adapter.getPageTitle(position);
                String titleText = "";
                if (title != null) {
                    titleText = title.toString();
                }
                // The tab whose title equals the title field shows the local_rand image instead of
                // text, sized 75dp plus padding on each side wide and 18dp high.
                if (CircleSearchHistoryFragment.this.title.equals(titleText)) {
                    BaseImageView iv = new BaseImageView(activity);
                    iv.setImageResource(R.drawable.local_rand);
                    iv.setPadding(itemPadding, 0, itemPadding, 0);
                    iv.setLayoutParams(new ViewGroup.LayoutParams((DisplayUtils.dpToPx(activity,75) + (itemPadding * 2)),
                            (DisplayUtils.dpToPx(activity, 18))));
                    return iv;
                }
                TextView titleLabel = new TextView(activity);
                titleLabel.setText(titleText);
                titleLabel.setTypeface(Typeface.DEFAULT_BOLD);
                titleLabel.setPadding(itemPadding, 0, itemPadding, 0);
                titleLabel.setTextSize(16);
                // A color state list lets the tab text change color with its state, as defined by
                // search_tab_text.
                ColorStateList color = ResourcesCompat.getColorStateList(
                        getResources(), R.color.search_tab_text, activity.getTheme()
                );
                titleLabel.setTextColor(color);
                return titleLabel;
            }
        });
        pageFragments = new ArrayList();
        // tabTitles[0] is the title field, so the image tab is always the first page.
        tabTitles = new String[4];
        tabTitles[0] = title;
        tabTitles[1] = "用户榜";
        tabTitles[2] = "热门视频";
        tabTitles[3] = "热门直播";
        for (String tab : tabTitles) {
            pageFragments.add(new Fragment());
        }
        QuickFragmentPageAdapter<Fragment> adapter = new QuickFragmentPageAdapter<>(
                getChildFragmentManager(), pageFragments, tabTitles);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);

        historyList = SharedPreferencesUtil.getList(activity, "search", "list");
        if (historyList == null) {
            historyList = new ArrayList();
        }
        // Created before rebuildHistoryViews, which clears and fills it.
        historyViews = new ArrayList();
        rebuildHistoryViews(false);

        // The adapter must exist before refreshRecommendations runs at the end of this method.
        hotAdapter=new HotSearchAdapter(activity);
        recommendGrid.setAdapter(hotAdapter);
        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                String item= (String) hotAdapter.getItem(position);
                keywordListener.onKeywordSelected(item);
            }
        });

        // Replaces the listener set just above
        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String)hotAdapter.getItem(position);
                // The listener is optional here, so a tap with no host listener is ignored.
                if (keywordListener != null) {
                    keywordListener.onKeywordSelected(item);
                }
            }
        });

        refreshRecommendations();
    }

    @Override
    public void initView(View rootView) {
        clearHistoryView = rootView.findViewById(R.id.clear_history);
        historyContainer = rootView.findViewById(R.id.history_search);
        tabLayout = rootView.findViewById(R.id.tablayout);
        refreshView = rootView.findViewById(R.id.refresh);
        recommendGrid = rootView.findViewById(R.id.commend_search);
        viewPager = rootView.findViewById(R.id.view_pager);
        clearAllView = rootView.findViewById(R.id.clear_all);
        // 11dp in pixels, used as the horizontal padding on both sides of every tab.
        itemPadding = DisplayUtils.dpToPx(
                activity, 11
        );
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_history) {
            // Each branch sets the mode, the clear-all visibility and every shown delete icon
            // together, so the three stay in agreement.
            if (editMode) {
                editMode = false;
                clearAllView.setVisibility(View.GONE);
                for (SearchHistoryView v1 : (List<SearchHistoryView>) historyViews) {
                    v1.setDeleteVisible(false);
                }
            } else {
                editMode = true;
                clearAllView.setVisibility(View.VISIBLE);
                for (SearchHistoryView v1 : (List<SearchHistoryView>) historyViews) {
                    v1.setDeleteVisible(true);
                }
            }
        } else if (v.getId() == R.id.refresh) {
            refreshRecommendations();
        } else if (v.getId() == R.id.clear_all) {
            // Clears storage, the keyword list and the views at once; editMode and the clear-all
            // control are left as they were.
            SharedPreferencesUtil.clearPreference(activity, "search", "list");
            historyList.clear();
            historyViews.clear();
            historyContainer.removeAllViews();
        }
    }
}
