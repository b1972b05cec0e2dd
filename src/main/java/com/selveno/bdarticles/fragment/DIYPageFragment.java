/*
 * Builds a configurable page from two sources. The first is a list of channels parsed from the
 * configName JSON string, shown as tabs over a ViewPager of ArticleWithElementFragment children.
 * The second is a list of elements that ElementLoader fetches for pageId and renders into
 * container as header, content and footer views. initPresenter registers with EventBus, sizes the
 * tab text budget, starts a one-second idle scheduler, creates the loader, which starts the first
 * element load, and then loads channels. The flags channelsLoading and elementsRequesting stop
 * overlapping loads, and onResume retries whichever load is still flagged. Pull-to-refresh reloads
 * both, and visibility, attach and detach are passed on to the child tabs.
 */
package com.selveno.bdarticles.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import c2.ElementPresenter;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.ElementBaseFragment;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.others.NestedScrollLayout;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.google.android.material.tabs.TabLayout;

import app.feed.ElementLoader;

import org.greenrobot.eventbus.EventBus;

import ui.DisplayUtils;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DIYPageFragment extends ElementBaseFragment implements OnRefreshListener, NestedScrollLayout.ScrollListener {

    private static final String ARG_PARAM1 = "config";
    private static final String ARG_PARAM2 = "id";

    public String configName;
    public int pageId;
    public LinearLayout container;
    public CustomSmartRefreshLayout refreshLayout;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public LoadingView loadingView;
    public NestedScrollLayout scrollLayout;
    public final List fragments = new ArrayList<>();
    /**
     * A rough count of tab-text characters that fit across the screen; it stays 15 until
     * initPresenter computes it.
     */
    public int maxTabTextWidth = 15;
    /**
     * childFragments is rebuilt by setupTabs, and elements is replaced by each successful element
     * load.
     */
    public List childFragments, elements;
    public ElementLoader elementLoader;
    public long lastScrollTime;
    public ScheduledExecutorService scheduler;
    public QuickFragmentPageAdapter pagerAdapter;
    /**
     * Guards against overlapping loads. elementsRequesting is cleared when a load finishes, so a
     * later loadElements can request again after a failed or empty load.
     */
    public boolean channelsLoading, elementsRequesting;

    public DIYPageFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_diy_page;
    }

    @Override
    public void parseArguments(Bundle bundle) {
        if (bundle != null){
            configName = bundle.getString(ARG_PARAM1);
            pageId = bundle.getInt(ARG_PARAM2);
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Screen width divided by the tab text size in pixels, using integer division. Example:
        // 1080 px wide and 16 sp at a scale of 3 gives 48 px, so 1080 / 48 = 22.
        maxTabTextWidth = DisplayUtils.getDisplayWidth(activity) / DisplayUtils.spToPx(activity,getResources().getInteger(R.integer.mediaTabTextSize));
        lastScrollTime = System.currentTimeMillis();
        scheduler = Executors.newScheduledThreadPool(1);
        // Same idle check as the city page but with a 1000 ms threshold, so the first idle report
        // comes at about the 2 s tick, off the UI thread.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastScrollTime > 1000){
                    if (presenter != null){
                        presenter.onResult(false,DIYPageFragment.this);
                    }
                }
            }
        },1,1,TimeUnit.SECONDS);
        scrollLayout.setListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
        // The element load starts first; both loads depend on pageId and configName from
        // parseArguments or the restored state.
        initElementLoader();
        loadChannels();
    }

    @Override
    public void initView(View view) {
        container = view.findViewById(R.id.container);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        tabLayout = view.findViewById(R.id.tab);
        viewPager = view.findViewById(R.id.view_pager);
        loadingView = view.findViewById(R.id.loading);
        scrollLayout = view.findViewById(R.id.scroll);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // childFragments is null until setupTabs has run, so before that there is nothing to pass
        // on.
        if (childFragments != null){
            for (Object fragment:childFragments){
                ((Fragment)fragment).onAttach(context);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null){
            configName = savedInstanceState.getString(ARG_PARAM1);
            pageId = savedInstanceState.getInt(ARG_PARAM2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if (scheduler != null){
            scheduler.shutdown();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (childFragments != null){
            for (Object fragment:childFragments){
                ((Fragment)fragment).onDetach();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A flag that is still true here means an earlier load never reached its reset. Each flag
        // is cleared before the reload because loadElements and loadChannels return at once while
        // their flag is set.
        if (elementsRequesting){
            elementsRequesting = false;
            channelsLoading = false;
            refreshLayout.finishRefresh();
            loadElements();
            loadChannels();
        }else if (channelsLoading){
            channelsLoading = false;
            loadChannels();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_PARAM2,pageId);
        outState.putString(ARG_PARAM1,configName);
    }

    @Override
    public void setUserVisible(boolean isVisible) {
        super.setUserVisible(isVisible);
        // Null before any tabs are built.
        if (childFragments == null){
            return;
        }
        for (Object obj:childFragments){
            BaseFragment f = (BaseFragment) obj;
            f.setUserVisible(isVisible);
        }
    }

    private void loadChannels(){
        if (channelsLoading){
            return;
        }
        channelsLoading = true;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Object fragment:fragments){
            transaction.remove((Fragment)fragment);
        }
        fragments.clear();
        if (configName != null){
            try {
                // configName must be a JSON array of objects with an int "channelid" and a
                // "show_name". Entries without channelid are skipped; a malformed array or a
                // missing show_name throws, and the catch below hides both the tabs and the pager.
                JSONArray chanels = new JSONArray(configName);
                List<Channel> channelList = new ArrayList<>();
                for (int i=0;i<chanels.length();i++){
                    Channel channel = new Channel();
                    JSONObject json = chanels.getJSONObject(i);
                    if (!json.has("channelid")){
                        continue;
                    }
                    channel.setId(json.getInt("channelid"));
                    channel.setName(json.getString("show_name"));
                    channelList.add(channel);
                }
                int channelSize = channelList.size();
                if (channelSize == 0){
                    tabLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                } else {
                    int[] ids = new int[channelSize];
                    String[] names = new String[channelSize];
                    int totalWidth = 0;
                    for (int i=0;i<channelSize;i++){
                        ids[i] = channelList.get(i).getId();
                        names[i] = channelList.get(i).getName();
                        // Each tab costs its name length plus 2, and the total is compared with
                        // maxTabTextWidth.
                        totalWidth += channelList.get(i).getName().length() + 2;
                    }
                    // Two or fewer channels always use fixed tabs, and more than three are always
                    // scrollable. Example: three names of 4 characters give 18; with a budget of
                    // 22 that stays fixed, but with 15 it scrolls.
                    boolean scrollable = false;
                    if (channelSize > 2){
                        if (totalWidth > maxTabTextWidth){
                            scrollable = true;
                        }
                    }
                    if (channelSize > 3){
                        scrollable = true;
                    }
                    setupTabs(ids, names, pageId, scrollable);
                    // A single channel still shows its page in the pager, but the tab strip is
                    // hidden.
                    if (channelSize == 1) {
                        tabLayout.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
            }
        } else {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
        // Cleared after every path, including a null config and the JSON error path.
        channelsLoading = false;
    }

    private void initElementLoader(){
        elementLoader = new ElementLoader(0,getActivity(), this, new ElementLoader.Callback() {
            @Override
            public void onLoaded(List list) {
                // The new list replaces the old one, and the container is rebuilt from scratch.
                elements = list;
                container.removeAllViews();
                renderElements();
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                elementsRequesting = false;
                refreshLayout.finishRefresh();
                // The overlay fades only while it is still visible, so the 500 ms fade runs once
                // and later loads skip it.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onStart() {

            }
        });
        loadElements();
    }

    private void loadElements(){
        if (elementsRequesting){
            return;
        }
        elementsRequesting = true;
        elementLoader.load(pageId);
    }

    private void renderElements(){
        container.removeAllViews();
        // The list must hold Element objects. Null entries are skipped, and an element with no
        // content view adds nothing, not even its header or footer. Views are added in header,
        // content, footer order.
        for (Element element:(List<Element>)elements){
            if (element == null){
                continue;
            }
            View headerView = ElementPresenter.createHeaderView(element,activity);
            View contentView = eventPresenter.createContentView(element,activity,container);
            View footerView = ElementPresenter.createFooterView(element,activity);
            if (contentView == null){
                continue;
            }
            if (headerView != null) {
                container.addView(headerView);
            }
            container.addView(contentView);
            if (footerView != null){
                container.addView(footerView);
            }
        }
        // Moves focus to the container itself once its children have been replaced.
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        container.requestFocus();
        refreshLayout.finishRefresh(true);
    }

    /**
     * Replaces childFragments with one ArticleWithElementFragment per channel id. Each child gets
     * its channel under "id" and the page under "pageid", shares this fragment's presenter and
     * starts with its current visibility. scrollable selects MODE_AUTO instead of MODE_FIXED.
     */
    public final void setupTabs(int[] channelIds,String[] tabTexts, int pageId, boolean scrollable) {
        childFragments = new ArrayList<BaseFragment>();
        Fragment fragment;
        Bundle bundle;
        for (int channelId:channelIds){
            bundle = new Bundle();
            bundle.putInt(ARG_PARAM2,channelId);
            bundle.putInt("pageid",pageId);
            fragment = new ArticleWithElementFragment();
            fragment.setArguments(bundle);
            ((ArticleWithElementFragment)fragment).setPresenter(presenter);
            ((ArticleWithElementFragment)fragment).setUserVisible(isUserVisible());
            childFragments.add(fragment);
        }
        tabLayout.setTabMode(scrollable ? TabLayout.MODE_AUTO : TabLayout.MODE_FIXED);
        pagerAdapter = new QuickFragmentPageAdapter<BaseFragment>(getChildFragmentManager(), childFragments, tabTexts);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Tells the event helper about the scroll, restamps lastScrollTime so the idle check
        // waits, and reports activity to the presenter.
        if (eventPresenter != null){
            eventPresenter.getHelper().onScroll();
        }
        lastScrollTime = System.currentTimeMillis();
        if (presenter != null){
            presenter.onResult(true,this);
        }
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Reloads both sources. The element request is skipped if one is still outstanding, and
        // the finish callback then ends the refresh animation.
        loadElements();
        loadChannels();
    }
}
