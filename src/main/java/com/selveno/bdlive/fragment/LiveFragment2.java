/*
 * Builds a live page from a flat JSON config: a TV program view, a broadcast program view and one
 * LiveNewsView for each comma-separated channel id. Pull-to-refresh reloads all three in place.
 * The "more articles" link is visible only when exactly one id is configured, and it opens the
 * share sheet for the first channel. Scroll activity is reported to the presenter the same way as
 * in LiveFragment: true on each scroll, and false every second once no scroll has happened for
 * more than 2 seconds.
 */
package com.selveno.bdlive.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import app.navigation.UrlRouter;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.view.BroadcastProgramView;
import com.selveno.bdlive.view.LiveNewsView;
import com.selveno.bdlive.view.TVProgramView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import display.DensityUtil;

import number.NumberUtil;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragment2 extends BaseFragment implements View.OnClickListener, OnRefreshListener {
    public NestedScrollView scrollView;
    public LoadingView loadingView;

    public LinearLayout channelsContainer;
    public LinearLayout moreArticleView; // 查看更多文章

    public TVProgramView tvProgramView;
    public BroadcastProgramView broadcastProgramView;

    public CustomSmartRefreshLayout refreshLayout;

    public ScheduledExecutorService scheduler;
    public long lastScrollTime;

    public String channelIds; //多频道ID
    public String channelNames; //多频道名称
    public String tvId; //频道ID
    public String broadcastId; //电台ID
    public boolean showTvProgram; //是否开启电视节目单
    public boolean showBroadcastProgram; //是否开启电台节目单

    /**
     * These defaults hold unless the config sets "tv_count_per_line", "tv_playing_icon" or
     * "count".
     */
    public int tvCountPerLine = 2; // 节目列数
    public int tvPlayingIcon = 0; // 直播图标
    public int itemCount = 6; // 信息流条数


    public static LiveFragment2 newInstance(Bundle args) {
        LiveFragment2 fragment = new LiveFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live2;
    }

    @Override
    public void parseArguments(Bundle arguments) {
        if (arguments != null) {
            String config = arguments.getString("config");
            try {
                // A value of the wrong type throws and skips every key after it, so those fields
                // keep their defaults. The plural keys "channels" and "channelNames" take priority
                // over the singular ones.
                JSONObject jo = new JSONObject(config);
                if (jo.has("tv")) tvId = jo.getString("tv");
                if (jo.has("broadcast")) broadcastId = jo.getString("broadcast");
                if (jo.has("channels"))
                    channelIds = jo.getString("channels");
                else if (jo.has("channel"))
                    channelIds = jo.getString("channel");
                // Only the value 1 turns the program list on; any other number sets it off.
                if (jo.has("tvProgram"))
                    showTvProgram = jo.getInt("tvProgram") == 1;
                if (jo.has("broadcastProgram"))
                    showBroadcastProgram = jo.getInt("broadcastProgram") == 1;
                if (jo.has("channelNames"))
                    channelNames = jo.getString("channelNames");
                else if (jo.has("channelName"))
                    channelNames = jo.getString("channelName");
                if (jo.has("tv_count_per_line"))
                    tvCountPerLine = jo.getInt("tv_count_per_line");
                if (jo.has("tv_playing_icon"))
                    tvPlayingIcon = jo.getInt("tv_playing_icon");
                if (jo.has("count"))
                    itemCount = jo.getInt("count");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void initPresenter() {
        refreshLayout.setOnRefreshListener(this);
        // Only pull-down refresh is enabled; load-more is turned off.
        refreshLayout.setEnableLoadMore(false);
        lastScrollTime = System.currentTimeMillis();
        scheduler = Executors.newScheduledThreadPool(1);
        // 距上次滚动超过2秒时回调 false
        scheduler.scheduleWithFixedDelay(() -> {
            if (System.currentTimeMillis() - lastScrollTime > 2000 && presenter != null) {
                presenter.onResult(false, LiveFragment2.this);
            }
        }, 1, 1, TimeUnit.SECONDS);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                lastScrollTime = System.currentTimeMillis();
                if (presenter != null) presenter.onResult(true, LiveFragment2.this);
            }
        });

        moreArticleView.setOnClickListener(this);

        tvProgramView.loadData(tvId, showTvProgram, tvCountPerLine, tvPlayingIcon);
        broadcastProgramView.loadPrograms(broadcastId, showBroadcastProgram);

        // Names pair with ids by index. For example, ids "3,5,x" with names "News,Sports" give
        // channel 3 "News" and channel 5 "Sports", and "x" is skipped because it does not parse.
        String[] names = channelNames != null ? channelNames.split(",") : new String[0];
        String[] ids = channelIds != null ? channelIds.split(",") : new String[0];
        int screenWidth = DensityUtil.getScreenWidth(activity);
        for (int i = 0; i < ids.length; i++) {
            // The view is created before the id check, so an unparseable id just drops it without
            // adding it.
            LiveNewsView newsView = new LiveNewsView(getActivity());
            // -999 表示频道ID无法解析
            int id = NumberUtil.parseIntOrDefault(ids[i], -999);
            if (id == -999) continue;
            newsView.setupChannel(id, names.length > i ? names[i] : "", itemCount, screenWidth);
            channelsContainer.addView(newsView);
        }

        // This uses the number of configured ids, not the number of views actually added.
        if (ids.length == 1) {
            moreArticleView.setVisibility(View.VISIBLE);
        } else {
            moreArticleView.setVisibility(View.GONE);
        }

        // The loading view is hidden right away rather than after the data arrives.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh);
        scrollView = view.findViewById(R.id.scroll);
        loadingView = view.findViewById(R.id.loading);
        moreArticleView = view.findViewById(R.id.more_article);
        tvProgramView = view.findViewById(R.id.tv_program);
        broadcastProgramView = view.findViewById(R.id.broadcast_program);
        channelsContainer = view.findViewById(R.id.channels);
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        tvProgramView.loadData(tvId, showTvProgram, tvCountPerLine, tvPlayingIcon);
        broadcastProgramView.loadPrograms(broadcastId, showBroadcastProgram);

        for (int i = 0; i < channelsContainer.getChildCount(); i++) {
            View childView = channelsContainer.getChildAt(i);
            if (childView instanceof LiveNewsView) {
                LiveNewsView newsView = (LiveNewsView) childView;
                newsView.loadArticles();
            }
        }
        // finishRefresh is called as soon as the reload calls return.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onClick(View view) {
        // Only the first id and first name are used. With no channel ids, "" parses to -999, and
        // that value is passed on as the channel.
        String[] names = channelNames != null ? channelNames.split(",") : new String[]{""};
        String id = channelIds != null ? channelIds.split(",")[0] : "";
        UrlRouter.openShareSheet(activity, NumberUtil.parseIntOrDefault(id, -999), names[0]);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // shutdown stops further idle checks; a check already running may still finish.
        if (scheduler != null) scheduler.shutdown();
    }
}
