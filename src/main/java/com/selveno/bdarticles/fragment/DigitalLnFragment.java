/*
 * Renders a digital-content page whose JSON config string, taken from the arguments or saved
 * state, is parsed into a Digital model. That model drives a live video player, a top icon list, a
 * banner carousel, a rotating flash-title strip, a picture link, a floating ad and two short
 * article lists. onCreate parses the config, and initPresenter and later pull-to-refresh start the
 * loaders. Their callbacks fill the views bound in initView. A single-thread scheduler and the
 * scroll listener share lastScrollTime to report scrolling or idle state to the presenter.
 * onDestroy releases the player, scheduler, banner and dialog.
 */
package com.selveno.bdarticles.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleRouter;
import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.DigitalVideoActivity;
import com.selveno.bdarticles.adapter.DigitalListAdapter;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.Digital;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdarticles.entity.FloatDigital;
import com.selveno.bdarticles.utils.BannerUtil;
import com.selveno.bdarticles.view.BannerViewFactory;
import com.selveno.bdarticles.view.DigitalFloatView;
import com.selveno.bdarticles.view.DigitalTopListView;
import com.selveno.bdarticles.view.NewFloatView;
import com.selveno.bdbase.fragment.ElementBaseFragment;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.LiveControlPanel;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.navigation.UrlRouter;

import playback.PlayerManager;

import listener.OrientationChangeListener;

import app.feed.BannerLoader;
import app.feed.DigitalArticleLoader;

import logging.LogUtil;

import player.ExoPlayerAdapter;

import widget.FlashTitleView;
import widget.VideoPlayerDialog;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Acts as its own click handler for the picture, the two "more" rows and the player, and as the
 * pull-to-refresh listener. onRefresh, initPresenter and onClick check that digital is non-null
 * before using it.
 */
public class DigitalLnFragment extends ElementBaseFragment implements View.OnClickListener, OnRefreshListener {

    //BdSDK变量
    private static final String TAG_DIALOG = "PlayerDialog";
    /**
     * Key for this page's PlayerManager instance, the VideoView name and the control panel. It
     * differs from TAG_DIALOG, so closing the full-screen dialog releases only the dialog's
     * player.
     */
    private static final String TAG_SELF = "DigitalLnFragment";

    /**
     * Kept as the raw JSON string so onSaveInstanceState can write it back and onCreate can
     * re-parse it after the fragment is recreated.
     */
    private String config;
    private int sourceId;
    //bannerView实现工具类
    private BannerUtil bannerUtil;
    //上一次滑动时间
    private long lastScrollTime;

    /**
     * Null until parseDigitalConfig succeeds in building it. If parsing stops at a missing key, it
     * stays non-null but holds only the fields read before that key.
     */
    private Digital digital;
    private BannerLoader bannerLoader;
    /**
     * The three loaders are built on the first loadChannelData call and reused after that. This
     * one feeds the flash-title strip; the two channel loaders feed the two lists.
     */
    private DigitalArticleLoader topArticleLoader;

    private DigitalArticleLoader channel1ArticleLoader;
    private DigitalArticleLoader channel2ArticleLoader;
    private FlashTitleView flashTitleView;
    /**
     * Holds articles in the same order as the titles shown, so a click position indexes straight
     * into this list.
     */
    private List<Article> flashArticles;
    //定时器，用于曝光检查
    private ScheduledExecutorService scheduler;

    private ViewGroup bannerContainer;
    private VideoView player;
    private LiveControlPanel controlPanel;
    private DigitalTopListView topListView;
    private TextSwitcher flashTitleSwitcher;
    private RecyclerView channel1List;
    private RecyclerView channel2List;
    private TextView channelName1View;
    private TextView channelName2View;
    private LinearLayout channel1MoreLayout;
    private LinearLayout channel2MoreLayout;
    private CornerImageView picImage;
    private VideoPlayerDialog playerDialog;
    //刷新组件
    private CustomSmartRefreshLayout refreshLayout;
    private LinearLayout recommendLayout;
    private DigitalFloatView floatView;
    private NewFloatView newFloatView;
    private ScrollView scrollView;

    private int retryCount = 0;

    // 快讯标题是否已初始化
    private boolean dataLoaded = false;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_digital_ln;
    }

    /**
     * 播放器初始化
     */
    private void initPlayerPanel() {

        player.initView(); // 加载UI组件和监听器

        // Both settings go to the instance keyed by TAG_SELF, the same key that setupPlayerSource
        // and onDestroy use.
        PlayerManager.getInstance(TAG_SELF)
                .setOnOrientationChangeListener(new OrientationChangeListener());

        // 开启生命周期自动管理
        PlayerManager.getInstance(TAG_SELF)
                .setAutoManageLifecycle(true);

        // The panel must exist before setupPlayerSource runs, because that method calls
        // setTimeShiftMode and setMax on it.
        controlPanel = new LiveControlPanel(getContext(), TAG_SELF);
        controlPanel.hideProjectionButton();
        controlPanel.hideBackButton();
        controlPanel.hideFullscreenButton();
        controlPanel.hideControls();
        controlPanel.setCallback(new AbsControlPanel.Callback() {
            @Override
            public void onShown() {
               
            }

            @Override
            public void onHidden() {
               
            }
        });
        // 设置播放器name
        player.setName(TAG_SELF);
        // 设置播放内核
        setupPlayerSource();

    }

    /**
     * The bundle should carry "config" (a JSON string) and "id" (an int), the keys that
     * parseArguments reads.
     */
    public static DigitalLnFragment newInstance(Bundle bundle) {
        DigitalLnFragment fragment = new DigitalLnFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * getString throws JSONException when a required key is absent; only the two name keys are
     * optional and default to empty strings. Every failure is caught, so an unparseable config
     * leaves digital null and no content loads.
     */
    private void parseDigitalConfig() {

        try {
            JSONObject jsonObject = new JSONObject(config);
            LogUtil.debug(config);
            digital = new Digital();
            digital.setChannel01Id(jsonObject.getString("channel01_id"));
            digital.setChannel02Id(jsonObject.getString("channel02_id"));
            digital.setChannel01Name(jsonObject.has("channel01_name") ? jsonObject.getString("channel01_name") : "");
            digital.setChannel02Name(jsonObject.has("channel02_name") ? jsonObject.getString("channel02_name") : "");
            // getString also returns nested objects as their JSON text. That is why pic and
            // float_ad can be parsed again as JSON later.
            digital.setIcons(jsonObject.getString("icons"));
            digital.setTopCount(jsonObject.getString("top_count"));
            digital.setBanners(jsonObject.getString("banners"));
            digital.setPic(jsonObject.getString("pic"));
            digital.setFloatAd(jsonObject.getString("float_ad"));
            LogUtil.debug(digital.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 设置播放源
     */
    private void setupPlayerSource() {
        // Resets the TAG_SELF player, attaches a fresh ExoPlayerAdapter and turns on auto-play.
        // Only then is the URI set and playback started; with no configured URI the player gets no
        // source.
        controlPanel.setTimeShiftMode(false);
        PlayerManager.getInstance(TAG_SELF)
                .reset();
        ExoPlayerAdapter playerAdapter = new ExoPlayerAdapter(getContext(), TAG_SELF);
        playerAdapter.setReferrer(null);
        PlayerManager.getInstance(TAG_SELF)
                .setPlayer(playerAdapter);
        PlayerManager.getInstance(TAG_SELF)
                .setAutoPlay(true);
        controlPanel.setMax(100L);
        if (ArticleSdkConfig.getInstance().getUri() != null) {
            player.setUp(ArticleSdkConfig.getInstance().getUri());
            player.start();
        }
    }

    /**
     * 刷新加载
     */
    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // With no parsed config there is nothing to load, so the spinner stops here. Otherwise
        // channel two's finish callback stops it.
        if (digital == null) {
            refreshLayout.finishRefresh();
            return;
        }
        // Repeats the loads from initPresenter except the floating ad, and rebuilds the control
        // panel and player source.
        initPlayerPanel();
        updateTopList();
        loadBanners();
        loadPicImage();
        loadChannelData(true);
    }

    /**
     * 加载Banner
     */
    private void loadBanners() {
        bannerLoader = new BannerLoader(activity, new BannerLoader.BannerLoadCallback() {
            @Override
            public void onLoaded(List<Article> banners) {
                // A null or empty result pushes the recommend block down by 46 * 4 = 184 pixels in
                // place of the banner.
                if (banners == null || banners.size() == 0) {
                    final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recommendLayout.getLayoutParams();
                    params.topMargin = (int) ((46 * 4));
                    recommendLayout.setLayoutParams(params);
                } else {
                    if (digital.getBanners() != null && !digital.getBanners().equals("")) {

                        // The previous carousel is stopped and removed first, so a refresh
                        // replaces it instead of stacking a second one.
                        if (bannerUtil != null) {
                            bannerUtil.stopAutoPlay();
                            bannerContainer.removeView(bannerUtil);
                        }
                        BannerViewFactory bannerViewFactory = new BannerViewFactory(getActivity(), false, 400, digital.getBanners());
                        bannerUtil = bannerViewFactory.createBanner(banners);
                        bannerContainer.addView(bannerUtil);
                        bannerContainer.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void error(int code, String message) {

            }

            @Override
            public void finish() {

            }
        });
        // The same banners string is the request passed to the loader and the value onLoaded
        // checks before building a carousel.
        bannerLoader.load(digital.getBanners());

    }

    /**
     * 展示悬浮窗
     */
    private void showFloatAd() {
        try {
            // float_ad must contain icon, link, type and show. A missing key throws, the exception
            // is swallowed, and the float view keeps its earlier state.
            if (digital.getFloatAd() != null) {
                JSONObject jsonObject = new JSONObject(digital.getFloatAd());
                FloatDigital floatDigital = new FloatDigital();
                floatDigital.setIcon(jsonObject.getString("icon"));
                floatDigital.setLink(jsonObject.getString("link"));
                floatDigital.setPicType(jsonObject.getInt("type"));
                floatDigital.setShow(jsonObject.getInt("show"));
                newFloatView.setData(floatDigital);
                // A show value of 0 hides the view; any other value, for example 1, shows it.
                if (floatDigital.getShow() == 0) {
                    newFloatView.setVisibility(View.GONE);
                } else {
                    newFloatView.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {

        }
    }

    private void initFlashTitleView() {
        flashTitleView = new FlashTitleView(getActivity(), flashTitleSwitcher);
        // The listener indexes flashArticles rather than the title list it receives. This relies
        // on updateFlashTitles having stored the same list the titles were built from.
        flashTitleView.setOnItemClickListener(new FlashTitleView.OnFlashItemClickListener() {
            @Override
            public void onItemClick(List<String> data, int position) {
                // 直接跳转
                Article article = flashArticles.get(position);
                ArticleRouter.openDigitalArticle(article, activity, "数字快讯");
            }
        });

    }

    /**
     * Builds one title per article in order. For example, three articles give titles at positions
     * 0 to 2, and each position maps back to the same article on click.
     */
    private void updateFlashTitles(List<Article> articles) {
            flashArticles = articles;

            List<String> flashTitle = new ArrayList<>();
            for (int i = 0; i < articles.size(); i++) {
                flashTitle.add(articles.get(i).getTitle());
            }
            flashTitleView.setTitles(flashTitle);


    }

    /**
     * 加载图片
     */
    private void loadPicImage() {
        try {
            // pic holds a url, loaded here with pic_loading as the placeholder, and a link, opened
            // by onClick. A missing url key is swallowed.
            if (digital.getPic() != null) {
                JSONObject jsonObject = new JSONObject(digital.getPic());
                ImageLoader.load(getContext(), jsonObject.getString("url"), picImage, com.selveno.bdviews.R.mipmap.pic_loading, 4);
            }
        } catch (JSONException e) {

        }
    }

    /**
     * 播放器全屏
     */
    private void showPlayerDialog() {
        // Does nothing when no stream URI is configured. The dialog is created once and reused;
        // its close button releases the TAG_DIALOG player and dismisses it. Each later open calls
        // startPlay again.
        if (ArticleSdkConfig.getInstance().getUri() != null) {
            if (playerDialog == null) {
                playerDialog = new VideoPlayerDialog(activity, ArticleSdkConfig.getInstance().getUri());
                playerDialog.setNoOnclickListener(new VideoPlayerDialog.OnNoClickListener() {
                    @Override
                    public void onNoClick() {
                        PlayerManager.release(TAG_DIALOG, getContext());
                        playerDialog.dismiss();
                    }
                });
            }
            if (playerDialog != null && !playerDialog.isShowing()) {
                playerDialog.show();
                playerDialog.startPlay();
            }
        }

    }

    /**
     * 加载频道内容
     */
    private void loadChannelData(boolean isRefresh) {
        // Issues up to three requests. The first is a top list from channel one with commend 1,
        // sized by top_count (5 when unset), for the flash titles. The second is three articles
        // from channel one, and the third is three articles from channel two.
        if (topArticleLoader == null) {
            topArticleLoader = new DigitalArticleLoader(getContext(), null, new DigitalArticleLoader.LoadCallback() {
                @Override
                public void onLoaded(List<Article> content) {

                    // An empty top result hides the whole recommend block. The strip is built on
                    // the first non-empty result after initPresenter clears dataLoaded, and is
                    // reused on later refreshes.
                    if (content != null && content.size() > 0) {
                        if (flashTitleView == null || !dataLoaded) {
                            initFlashTitleView();
                            dataLoaded = true;
                        }

                        // 统一更新UI
                        updateFlashTitles(content);

                    } else {
                        recommendLayout.setVisibility(View.GONE);
                    }

                }

                @Override
                public void error(int code, String message) {

                }

                @Override
                public void finish() {

                }
            });
        }
        if (channel1ArticleLoader == null) {
            channel1ArticleLoader = new DigitalArticleLoader(getContext(), null, new DigitalArticleLoader.LoadCallback() {
                @Override
                public void onLoaded(List<Article> content) {
                    if (content != null && content.size() > 0) {
                        // Each successful load installs a new adapter over the previous contents.
                        // An empty result leaves the list as it was.
                        DigitalListAdapter adapter = new DigitalListAdapter(content, activity, true, false, "数字快讯");
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                        channel1List.setLayoutManager(layoutManager);
                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, layoutManager.getOrientation());
                        dividerItemDecoration.setDrawable(new ColorDrawable(getResources().getColor(com.selveno.bdviews.R.color.white)));
                        channel1List.addItemDecoration(dividerItemDecoration);
                        channel1List.setAdapter(adapter);
                    }
                }

                @Override
                public void error(int code, String message) {

                }

                @Override
                public void finish() {

                }
            });
        }
        if (channel2ArticleLoader == null) {
            channel2ArticleLoader = new DigitalArticleLoader(getContext(), null, new DigitalArticleLoader.LoadCallback() {
                @Override
                public void onLoaded(List<Article> content) {
                    // Same handling as channel one, but tagged with the second category label.
                    if (content != null && content.size() > 0) {
                        //默认展示3个数据
                        DigitalListAdapter adapter = new DigitalListAdapter(content, activity, true, false, "数字方案");
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                        channel2List.setLayoutManager(layoutManager);
                        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, layoutManager.getOrientation());
                        dividerItemDecoration.setDrawable(new ColorDrawable(getResources().getColor(com.selveno.bdviews.R.color.white)));
                        channel2List.addItemDecoration(dividerItemDecoration);
                        channel2List.setAdapter(adapter);
                    }
                }

                @Override
                public void finish() {
                    // Only channel two's loader calls refreshLayout.finishRefresh(). When channel02_id is
                    // null, no request is made for channel two, so this call never happens.
                    refreshLayout.finishRefresh();
                }

                @Override
                public void error(int code, String message) {

                }
            });
        }
        // An empty name falls back to the default label, which matches the category tag given to
        // that channel's adapter.
        channelName1View.setText(TextUtils.isEmpty(digital.getChannel01Name()) ? "数字快讯" : digital.getChannel01Name());
        channelName2View.setText(TextUtils.isEmpty(digital.getChannel02Name()) ? "数字方案" : digital.getChannel02Name());
        //加载频道一
        if (digital.getChannel01Id() != null) {
            ElemArtParam param1 = new ElemArtParam();
            param1.setChannelId(Integer.parseInt(digital.getChannel01Id()));
            if (digital.getTopCount() == null) {
                param1.setSize(5);
            } else {
                param1.setSize(Integer.parseInt(digital.getTopCount()));
            }

            param1.setNeedpic(false);
            param1.setOrderType(0);
            param1.setCommend(1);
            param1.setSource(0);
            topArticleLoader.load(param1);
            ElemArtParam param2 = new ElemArtParam();
            param2.setChannelId(Integer.parseInt(digital.getChannel01Id()));
            param2.setSize(3);
            param2.setNeedpic(false);
            param2.setOrderType(0);
            param2.setSource(0);
            channel1ArticleLoader.load(param2);
        }
        //加载频道二
        if (digital.getChannel02Id() != null) {
            ElemArtParam param1 = new ElemArtParam();
            param1.setChannelId(Integer.parseInt(digital.getChannel02Id()));
            param1.setSize(3);
            param1.setNeedpic(false);
            param1.setOrderType(0);
            param1.setSource(0);
            channel2ArticleLoader.load(param1);
        }
    }

    /**
     * Reads the same two keys that onSaveInstanceState writes. A null bundle leaves both fields
     * unchanged.
     */
    @Override
    public void parseArguments(Bundle bundle) {
        if (bundle != null) {
            config = bundle.getString("config");
            sourceId = bundle.getInt("id");
        }
    }

    /**
     * Passes the raw icons JSON string straight to the view, so digital must already be non-null.
     */
    public void updateTopList() {
        topListView.setData(digital.getIcons());
    }

    @Override
    public void onVisible() {
    }

    /**
     * Clears dataLoaded so the first non-empty top load after this builds a fresh flash-title
     * strip. The scheduler and scroll listener start even when digital is null.
     */
    @Override
    public void initPresenter() {
        dataLoaded = false;

        if (digital != null) {
            loadBanners();
            initPlayerPanel();
            updateTopList();
            showFloatAd();
            loadPicImage();
            loadChannelData(false);

        }

        // 检查曝光
        lastScrollTime = System.currentTimeMillis();
        // One worker runs the idle check every second, starting after one second. While the page
        // is idle it reports false on every tick. For example, with the last scroll at 5,000 ms, a
        // tick at 6,500 ms sees a gap of 1,500 > 1000 and reports; a tick at 5,800 ms does not.
        scheduler = Executors.newScheduledThreadPool(1);
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastScrollTime > 1000) {
                    if (presenter != null) {
                        presenter.onResult(false, DigitalLnFragment.this);
                    }
                }

            }
        }, 1, 1, TimeUnit.SECONDS);


        // 滚动播放同步
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Each scroll notifies the event helper and resets lastScrollTime, which keeps the
                // scheduler quiet for about a second. It then reports true to the presenter.
                if (eventPresenter != null) {
                    eventPresenter.getHelper().onScroll();
                }
                lastScrollTime = System.currentTimeMillis();
                if (presenter != null) {
                    presenter.onResult(true, DigitalLnFragment.this);
                }
            }
        });

    }

    /**
     * Binds every view and registers this fragment as the click and refresh listener. The loader
     * callbacks and initPresenter use these fields without null checks.
     */
    @Override
    public void initView(View view) {
        bannerContainer = (ViewGroup) view.findViewById(R.id.banner_card_view);
        player = (VideoView) view.findViewById(R.id.player);
        topListView = (DigitalTopListView) view.findViewById(R.id.digital_top_list);
        flashTitleSwitcher = (TextSwitcher) view.findViewById(R.id.flash_title);
        channel1List = (RecyclerView) view.findViewById(R.id.digital_list1);
        channel2List = (RecyclerView) view.findViewById(R.id.digital_list2);
        picImage = (CornerImageView) view.findViewById(R.id.pic);
        channelName1View = (TextView) view.findViewById(R.id.list_name1);
        channelName2View = (TextView) view.findViewById(R.id.list_name2);
        channel1MoreLayout = (LinearLayout) view.findViewById(R.id.list_more1);
        channel2MoreLayout = (LinearLayout) view.findViewById(R.id.list_more2);
        refreshLayout = (CustomSmartRefreshLayout) view.findViewById(R.id.refresh);
        recommendLayout = (LinearLayout) view.findViewById(R.id.recommend);
        floatView = (DigitalFloatView) view.findViewById(R.id.digital_float);
        newFloatView = (NewFloatView) view.findViewById(R.id.new_digital_float);
        scrollView = (ScrollView) view.findViewById(R.id.scroll);
        picImage.setOnClickListener(this);
        channel1MoreLayout.setOnClickListener(this);
        channel2MoreLayout.setOnClickListener(this);
        player.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        // A player click needs no config, so it passes through even when digital is null. Every
        // other target requires digital.
        if (digital == null && v != player) {
            return;
        }
        if (v == picImage) {
            try {
                JSONObject jsonObject = new JSONObject(digital.getPic());
                UrlRouter.openUrl(jsonObject.getString("link"), getContext());
            } catch (JSONException e) {

            }
        } else if (v == channel1MoreLayout) {
            // The second argument is the channel id parsed from config; type 2 is passed for
            // channel one and 3 for channel two.
            DigitalVideoActivity.startWithType(activity, Integer.parseInt(digital.getChannel01Id()), 2);
        } else if (v == channel2MoreLayout) {
            DigitalVideoActivity.startWithType(activity, Integer.parseInt(digital.getChannel02Id()), 3);
        } else if (v == player) {
            showPlayerDialog();
        }

    }

    /**
     * When saved state exists, its config and id replace the current values before parsing, so a
     * recreated fragment rebuilds digital from the same JSON.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            config = savedInstanceState.getString("config");
            sourceId = savedInstanceState.getInt("id");
        }
        parseDigitalConfig();
    }

    /**
     * Shutting down the scheduler stops further idle reports. The banner's auto-play and the
     * dialog are stopped too, each only if it was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止并销毁播放器
        PlayerManager.release(TAG_SELF, getContext());
        if (scheduler != null) {
            scheduler.shutdown();
        }
        if(bannerUtil !=null){
           bannerUtil.stopAutoPlay();
        }
        if(playerDialog != null){
            playerDialog.dismiss();
        }
    }

    /**
     * Writes the two keys that onCreate reads back when the fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("id", sourceId);
        outState.putString("config", config);
    }
}
