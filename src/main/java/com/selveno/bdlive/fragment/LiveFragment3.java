/*
 * Shows a live page of either TV or broadcast channels, picked by the page_type in the config JSON
 * from the arguments. parseArguments reads the arguments and registers for EventBus. initPresenter
 * then parses the config, wires scrolling, item clicks and pull-to-refresh, and starts two loads.
 * loadDomains fills the program strip and the player or cover from the domain list. The page
 * presenter shows or hides the channel and article sections. A one-thread scheduler and the scroll
 * listener share lastScrollTime to report scrolling or idle, and the pause, resume and destroy
 * hooks act on the TV player only when pageType is 0.
 */
package com.selveno.bdlive.fragment;

import api.LivePagePresenter;
import api.ProgramApi;

import android.os.Bundle;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import app.navigation.UrlRouter;
import app.network.BaseObserver;
import app.network.RetrofitProvider;

import callback.IntegralCallback;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdlive.entity.Tv3Page;
import com.selveno.bdlive.view.BottomArticleView;
import com.selveno.bdlive.view.ChannelScrollView;
import com.selveno.bdlive.view.LiveBroadcastCoverView;
import com.selveno.bdlive.view.LiveTvView;
import com.selveno.bdlive.view.LiveViewTitle;
import com.selveno.bdlive.view.ProgramScrollView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import account.AccountInfo;
import d2.ArticleReadEvent;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import toast.ToastUtil;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import autodispose2.AutoDispose;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

/**
 * initPresenter uses scrollView, programTitle, tvPlayer and the other view fields directly, so
 * initView must have filled them before it runs.
 */
public class LiveFragment3 extends BaseFragment implements OnRefreshListener {
    public LiveTvView tvPlayer;
    public LiveBroadcastCoverView broadcastCover;
    public ProgramScrollView programScroll;
    public ChannelScrollView channelScroll;
    public BottomArticleView bottomArticles;
    public LiveViewTitle programTitle, channelTitle, newsTitle;
    /**
     * Page id from the "id" argument, passed to the page presenter on every load; Bundle.getInt
     * gives 0 when the key is absent.
     */
    public int liveId;
    /**
     * 0 selects the TV layout (player shown, cover hidden) and any other value selects the
     * broadcast layout. It stays 0 when the config has no page_type, so a config without it falls
     * back to TV.
     */
    public int pageType;
    public LivePagePresenter pagePresenter;
    public String config;
    /**
     * Read from the config in initPresenter and passed to getDomains, so it must be set before
     * loadDomains runs.
     */
    public String groupId;
    public CustomSmartRefreshLayout refreshLayout;
    public NestedScrollView scrollView;
    public ScheduledExecutorService scheduler;
    /**
     * Written by the scroll listener on the main thread and read by the scheduler thread once a
     * second.
     */
    public long lastScrollTime;

    public static LiveFragment3 newInstance(Bundle args) {
        LiveFragment3 fragment = new LiveFragment3();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live3;
    }

    @Override
    public void parseArguments(Bundle bundle) {
        // A null bundle leaves config null and liveId at 0.
        if (bundle != null) {
            config = bundle.getString("config");
            liveId = bundle.getInt("id");
        }
        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // parseArguments on this instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void initPresenter() {
        // Seeding with the current time delays the first idle report. Started at t=0, the checks
        // at 1 s and 2 s see gaps of 1000 and 2000 ms, which are not over 2000, so the first idle
        // report comes at 3 s.
        lastScrollTime = System.currentTimeMillis();
        scheduler = Executors.newScheduledThreadPool(1);
        // Every second, report the page as idle once it has not scrolled for two seconds
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastScrollTime > 2 * 1000) {
                    if (presenter != null) {
                        presenter.onResult(false, LiveFragment3.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        // Each scroll event resets lastScrollTime and reports scrolling at once, so idle reports
        // resume only after two quiet seconds.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                lastScrollTime = System.currentTimeMillis();
                if (presenter != null) {
                    presenter.onResult(true, LiveFragment3.this);
                }
            }
        });


        // The config is parsed before the views are set up and before loadDomains, because both
        // read pageType and groupId. On a JSONException the fields keep whatever was parsed before
        // the failure.
        try {
            JSONObject object = new JSONObject(config);
            pageType = object.getInt("page_type");
            groupId = object.getString("group_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // pageType 0 gets the TV title, shows the player and hides the broadcast cover; any other
        // value does the reverse.
        if (pageType == 0) {
            programTitle.setText("电视频道");
        } else {
            programTitle.setText("广播频道");
        }
        tvPlayer.setVisibility(pageType == 0 ? View.VISIBLE : View.GONE);
        broadcastCover.setVisibility(pageType == 0 ? View.GONE : View.VISIBLE);

        programScroll.setListener(new ProgramScrollView.OnProgramClickListener() {
            @Override
            public void onItemClick(Domain domain) {
                // On a TV page the router cache is cleared and the player is bound to the clicked
                // domain. On a broadcast page the cover is made current first, then the m3u8
                // address is read from the domain's pull JSON and saved with its id, name and
                // cover. If that JSON can't be parsed, the cover has already changed but nothing
                // is saved.
                if (pageType == 0) {
                    UrlRouter.clearCache(activity);
                    tvPlayer.bind(domain);
                } else {
                    broadcastCover.setCurrent(domain);
                    String m3u8;
                    try {
                        JSONObject object = new JSONObject(domain.getPull());
                        m3u8 = object.getString("m3u8");
                    } catch (JSONException e) {
                        return;
                    }
                    UrlRouter.saveCache(activity, domain.getId(), m3u8, domain.getShowName(), domain.getCover());
                }
            }
        });

        // loadDomains and the page presenter both call finishRefresh, so the refresh indicator
        // ends when the first of the two loads finishes.
        refreshLayout.setOnRefreshListener(this);

        loadDomains();

        initPresenter2();
    }

    /**
     * Builds the page presenter only once and reuses it on later refreshes. Every call issues a
     * new load for liveId, and its result is shown through showPage.
     */
    public void initPresenter2() {
        if (pagePresenter == null) {
            pagePresenter = new LivePagePresenter(activity, this, new IntegralCallback() {
                @Override
                public void error(int errcode, String errmsg) {
                    ToastUtil.show(errmsg);
                }

                @Override
                public void onSuccess(Object t) {
                    showPage((Tv3Page) t);
                }

                @Override
                public void finish() {
                    refreshLayout.finishRefresh();
                }

                private void showPage(Tv3Page page) {
                    // Null or empty channels hide both the title and the strip; otherwise both are
                    // shown and filled. Articles follow the same rule below, and the article view
                    // also receives pageType.
                    if (page.getChannels() == null || page.getChannels().size() == 0) {
                        channelTitle.setVisibility(View.GONE);
                        channelScroll.setVisibility(View.GONE);
                    } else {
                        channelTitle.setVisibility(View.VISIBLE);
                        channelScroll.setVisibility(View.VISIBLE);
                        channelScroll.setData(page.getChannels());
                    }


                    if (page.getArticles() == null || page.getArticles().size() == 0) {
                        newsTitle.setVisibility(View.GONE);
                        bottomArticles.setVisibility(View.GONE);
                    } else {
                        newsTitle.setVisibility(View.VISIBLE);
                        bottomArticles.setVisibility(View.VISIBLE);
                        bottomArticles.loadArticles(pageType, page.getArticles());
                    }
                }
            });
        }
        pagePresenter.load(liveId);

    }

    /**
     * Fetches the domain list for groupId, with 1 as the second argument, on the io scheduler. The
     * result is handled on the main thread, and AutoDispose disposes the request with the
     * fragment's lifecycle.
     */
    public void loadDomains() {
        ProgramApi api = RetrofitProvider.getInstance((activity)).getRetrofit().create(ProgramApi.class);
        api.getDomains(groupId, 1)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(LiveFragment3.this)))
                .subscribe(new BaseObserver<Result<List<Domain>>>(activity) {
                    @Override
                    public void onSuccess(Result<List<Domain>> t) {
                        handleResult(t);
                    }

                    @Override
                    public void onFinish() {
                        refreshLayout.finishRefresh();
                    }

                    private void handleResult(Result<List<Domain>> result) {
                        // Any code other than 200 leaves the current views untouched.
                        if (result.getCode() != 200) {
                            return;
                        }
                        List<Domain> records = result.getData();
                        // Broadcast pages give the full list to the cover as well, and both
                        // layouts fill the program strip. The first record, if there is one,
                        // becomes what is shown: records [A, B] on a TV page give
                        // tvPlayer.setData(A).
                        if (pageType != 0) {
                            broadcastCover.setData(records);
                        }
                        programScroll.setData(records);
                        if (records.size() > 0) {
                            if (pageType == 0) {
                                tvPlayer.setData(records.get(0));
                            } else {
                                broadcastCover.setCurrent(records.get(0));
                            }
                        }
                    }
                });
    }

    @Override
    public void initView(View parent) {
        tvPlayer = parent.findViewById(R.id.tv_player);
        broadcastCover = parent.findViewById(R.id.broadcast_cover);
        programScroll = parent.findViewById(R.id.program_scroll);

        channelScroll = parent.findViewById(R.id.channel_scroll);
        bottomArticles = parent.findViewById(R.id.bottom_arts);
        programTitle = parent.findViewById(R.id.program_scroll_title);
        scrollView = parent.findViewById(R.id.scroll);
        refreshLayout = parent.findViewById(R.id.refresh);
        channelTitle = parent.findViewById(R.id.channel_title);
        newsTitle = parent.findViewById(R.id.news_title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the TV player is released here; the broadcast cover is left as is.
        if (pageType == 0) {
            tvPlayer.openDetail();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // scheduler is null if initPresenter never ran. After shutdown, no further idle checks
        // start.
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only TV pages pause playback; a broadcast cover is left alone.
        if (pageType == 0) {
            tvPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the TV player to the item the program strip reports as playing, and skips this
        // when it reports none.
        if (pageType == 0 && tvPlayer != null) {
            Domain domain = programScroll.getPlaying();
            if (domain != null) {
                tvPlayer.bind(domain);
            }
        }
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
        loadDomains();
        initPresenter2();
    }

    /**
     * Delivered on the main thread. Either view may still be null if an event arrives before
     * initView. The program strip is updated only when pageType is exactly 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doPlayingEvent(AccountInfo e) {
        if (bottomArticles != null) {
            bottomArticles.setAudioPlayListener(e);
        }
        if (programScroll != null) {
            if (pageType == 1) {
                programScroll.updatePlaying(e);
            }
        }

    }


    /**
     * Main-thread event passed on to the article view once it exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doReadSuccessEvent(ArticleReadEvent e) {
        if (bottomArticles != null) {
            bottomArticles.setAudioStatusListener(e);
        }
    }
}
