/*
 * Shows a paged, pull-to-refresh list of video articles for one channel and plays them through a
 * PlayerManager instance looked up by tag. Arguments give the channel, and the channel is appended
 * to tag. initPresenter then installs an ExoPlayerAdapter under that tag, builds the list and
 * loader, loads page 1 and starts scroll tracking. ArticleListLoader results flow into the adapter
 * and advance page. EventBus events patch approve, collect and comment state in the list. A share
 * popup per item leads to sharing, collecting, copying the link or a report dialog. Lifecycle and
 * visibility callbacks pause the player, and onDestroy releases it.
 */
package com.selveno.bdarticles.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ArtPlayerFullActivity;
import com.selveno.bdarticles.adapter.VideoManagerListAdapter2;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.fragment.CheckLoginFragment;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdreport.entity.SendReportParam;
import com.selveno.bdreport.views.ReportView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import playback.PlayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import share.ShareHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import event.ApproveEvent;
import event.CollectEvent;
import event.CommentEvent;

import app.feed.ArticleListLoader;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import z4.ReportPresenter;

import a2.AccountManager;
import app.network.NetConfig;
import callback.ReportActionCallback;
import player.ExoPlayerAdapter;
import playback.PlaybackUtils;
import clipboard.ClipboardUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import toast.ToastUtil;

public class VideoFragment extends CheckLoginFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Key for PlayerManager.getInstance and the adapter. parseArguments appends the channel id, so
     * channel 7 gives the class name followed by "7". It must be final before initPresenter
     * registers the player under it, or later lookups would reach another instance.
     */
    public String tag = VideoFragment.class.getName();
    public RecyclerView recyclerView;
    /**
     * The same list object is handed to the adapter constructor in initList.
     */
    public final ArrayList<Article> articles = new ArrayList<>();
    /**
     * Item count requested per load, passed with page and channelId to every listLoader.load call.
     */
    public final int pageSize = 5;
    public String configJson;
    public int bundleId;
    public VideoManagerListAdapter2 adapter;
    public int channelId = 0;
    /**
     * Next page to request. It is reset to 1 by onRefresh and initPresenter and advanced only by a
     * non-empty load result.
     */
    public int page = 1;
    public CustomSmartRefreshLayout refreshLayout;
    public ReportPresenter reportSender;
    public LoadingView loadingView;
    public ShareHelper shareHelper;


    public static VideoFragment newInstance(Bundle bundle) {
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public ScheduledExecutorService scheduledExecutor;
    /**
     * Written by the scroll listener on every scroll and read by the executor task to measure idle
     * time.
     */
    public long lastScrollTime;
    public LinearLayoutManager layoutManager;
    public ArticleListLoader listLoader;


    /**
     * Wires the layout manager, refresh callbacks, adapter, item listener, share helper and
     * loader. Every later method that touches adapter, layoutManager or listLoader needs this to
     * have run.
     */
    private void initList() {
        layoutManager = new LinearLayoutManager(activity);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new VideoManagerListAdapter2(articles, activity, tag);

        recyclerView.setAdapter(adapter);

        adapter.setListener(new VideoManagerListAdapter2.OnItemActionListener() {
            @Override
            public void onClick(int position) {
                showShareDialog(position);
            }

            @Override
            public void onItemAction(int position) {
                // Full screen is opened only when the player is playing or paused and the position
                // is valid. Other states do nothing.
                PlayerManager.PlayerState state = PlayerManager.getInstance(tag).getState();

                if ((state == PlayerManager.PlayerState.PLAYING || state == PlayerManager.PlayerState.PAUSED) && position >= 0) {
                    // Pauses inline playback, then reads the position, so the full-screen player
                    // resumes at the saved time.
                    PlayerManager.getInstance(tag).pause();
                    long playTime = PlayerManager.getInstance(tag).getCurrentPosition();
                    Intent intent = new Intent(activity, ArtPlayerFullActivity.class);
                    intent.putExtra("url", adapter.getArticle(position).getUrl());
                    intent.putExtra("TAG", tag);
                    Article article = adapter.getArticle(position);
                    adapter.savePlayProgress(article.getUrl(), playTime);
                    Integer urlType = article.getUrlType();
                    // A missing urlType is sent as 0, because the extra is put as an int.
                    intent.putExtra("urlType", urlType == null ? 0 : urlType);
                    intent.putExtra("playtime", playTime);
                    intent.putExtra("position", position);
                    launchIntent(intent, new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // The player screen returns its own playtime, position and url. Saving
                            // that progress and rebinding the row makes inline playback continue
                            // from where full screen stopped.
                            PlaybackUtils.setOrientation(activity, 1);
                            long playtime = result.getData().getLongExtra("playtime", 0);
                            int position = result.getData().getIntExtra("position", -1);
                            String url = result.getData().getStringExtra("url");
                            adapter.savePlayProgress(url, playtime);
                            adapter.notifyItemChanged(position);
                        }
                    });
                }
            }
        });

        shareHelper = new ShareHelper(activity, ArticleSdkConfig.getInstance().getLogo());

        listLoader = new ArticleListLoader(activity, this, new ArticleListLoader.ArticleListCallback() {
            @Override
            public void onLoaded(List<Article> articles, boolean refresh) {
                // The refresh flag from the loader decides whether the page replaces the list or
                // is appended to it.
                if (refresh) {
                    adapter.replaceArticles(articles);
                } else {
                    adapter.appendArticles(articles);
                }
                // page advances only on a non-empty result. After an empty page, the next
                // load-more asks for the same page again.
                if (articles.size() > 0) {
                    page++;
                }
            }

            @Override
            public void error(int state, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                // Runs after success or error, so both the pull and load-more indicators are
                // cleared either way.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Fades the loading overlay over 500 ms and only then removes it with GONE, so it
                // stops covering the list.
                loadingView.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }
        });
    }


    public SharePopupWindow sharePopup;
    public String summary;
    public String title;
    public String shareUrl;
    public String coverUrl;

    /**
     * Builds share data from the tapped article into the fields above, then shows a bottom popup
     * whose item codes map to actions in the click listener.
     */
    private void showShareDialog(int position) {
        Article data = adapter.getArticle(position);
        // The collected flag, which doCollectSuccessEvent keeps current, picks the selected or
        // normal collect icon.
        boolean collected = data.isCollected();
        int collect = com.selveno.bdbase.R.mipmap.share_icon_collect_nor;
        if (collected) {
            collect = com.selveno.bdbase.R.mipmap.share_icon_collect_sel;
        }
        // Article urls that are iframe embeds get a different share page. Both pages take the
        // article id and divcol.
        if (!data.getUrl().startsWith("<iframe")) {
            shareUrl = "https://" + NetConfig.getInstance().getHost() + "/NRpaisss/plwfx_yhf.html?id=" + data.getId() + "&divcol=" + data.getDivcol();
        } else {
            shareUrl = "https://" + NetConfig.getInstance().getHost() + "/NRpaisss/NRfx_pl.html?id=" + data.getId() + "&divcol=" + data.getDivcol();
        }
        summary = data.getSummary();
        title = data.getTitle();
        // Summaries longer than 21 characters are cut to their first 20 plus an ellipsis. A
        // 25-character summary becomes 20 characters plus "…", and a 21-character one is kept
        // whole.
        if (summary != null && summary.length() > 21) {
            summary = summary.substring(0, 20) + "…";
        }
        if (data.getCovers() != null) {
            // Covers is a comma-separated list, and only its first entry is used as the share
            // image. When covers is null, coverUrl keeps the previous article's value.
            coverUrl = data.getCovers().split(",")[0];
        }


        List<ShareItem> items = new ArrayList<>();
        // The two share-channel items, codes 2 and 1, appear only when the account has a non-empty
        // app id. Collect, copy and report are always offered.
        if (!TextUtils.isEmpty(AccountManager.getInstance(activity).getWechatAppId())) {
            items.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
            items.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_wechat, "微信", 1));
        }
        items.add(new ShareItem(collect, "收藏", 3));
        items.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_copy, "复制", 5));
        items.add(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));

        // Dim the window while the share popup is showing
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.6f;
        activity.getWindow().setAttributes(lp);

        sharePopup = new SharePopupWindow(activity, items);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
        sharePopup.setItemClickListener(new ShareAdapter.ItemClickListener() {
            @Override
            public void onClick(int action) {
                // Codes 1 and 2 share with target 0 and 1 respectively, 3 toggles collect, 5
                // copies shareUrl, and 9 opens the report dialog for this article. Every click,
                // including unknown codes, dismisses the popup, which restores full window alpha.
                switch (action) {
                    case 1:
                        shareHelper.share(activity, 0, title, shareUrl, summary, coverUrl);
                        break;
                    case 2:
                        shareHelper.share(activity, 1, title, shareUrl, summary, coverUrl);
                        break;
                    case 3:
                        adapter.collectArticle(position);
                        break;
                    case 5:
                        if (ClipboardUtil.copy(shareUrl, activity)) {
                            ToastUtil.show("复制成功");
                        }
                        break;
                    case 9:
                        showReportDialog(data.getId(), data.getDivcol());
                        break;
                }
                sharePopup.dismiss();
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the current page. page has already been advanced past the last non-empty
        // result.
        listLoader.load(page, pageSize, channelId);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Restarting at page 1 lets the loader's result replace the list instead of appending to
        // it.
        page = 1;
        listLoader.load(page, pageSize, channelId);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doApproveSuccessEvent(ApproveEvent event) {
        if (adapter != null) {
            int position = adapter.findArticlePosition(event.getArticleId());
            if (position < 0) {
                return;
            }
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder instanceof VideoManagerListAdapter2.ViewHolder) {
                adapter.updateApproveState((VideoManagerListAdapter2.ViewHolder) viewHolder, event, position);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCollectSuccessEvent(CollectEvent event) {
        if (adapter != null) {
            List<Article> list = adapter.getArticleList();
            for (Article article : list) {
                if (article.getId().equals(event.getArticleId())) {
                    article.setCollected(!event.isCanceled());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCommentSuccessEvent(CommentEvent event) {
        if (adapter != null) {
            int position = adapter.findArticlePosition(event.getArticleId());
            if (position < 0) {
                return;
            }
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            adapter.increaseCommentCount((VideoManagerListAdapter2.ViewHolder) viewHolder, position);
        }
    }

    /**
     * Sets up scroll-idle reporting to the superclass presenter and pauses playback when the
     * playing row leaves the screen. It is called once from initPresenter, after initList has
     * created adapter and layoutManager.
     */
    public final void startTracking() {
        lastScrollTime = System.currentTimeMillis();
        scheduledExecutor = Executors.newScheduledThreadPool(1);
        // Once scrolling has been idle for over two seconds, report the idle state
        scheduledExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastScrollTime > 2000) {
                    if (presenter != null) {
                        presenter.onResult(false, VideoFragment.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A playing position below 0 means nothing is playing inline.
                int pos = adapter.getPlayingPosition();
                if (pos < 0) {
                    return;
                }
                Article article = adapter.getArticle(pos);
                int first = layoutManager.findFirstVisibleItemPosition();
                // Pause the playing item once it has scrolled out of view
                if (pos > layoutManager.findLastVisibleItemPosition() || pos < first) {
                    PlayerManager.getInstance(tag).pause();
                    adapter.savePlayProgress(article.getUrl(), PlayerManager.getInstance(tag).getCurrentPosition());
                    // Clearing the playing position and rebinding the old row returns it to its
                    // non-playing look. The saved progress is kept for the next play.
                    adapter.setPlayingPosition(-1);
                    adapter.notifyItemChanged(pos);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll resets the idle clock and reports active scrolling right away.
                lastScrollTime = System.currentTimeMillis();
                if (presenter != null) {
                    presenter.onResult(true, VideoFragment.this);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    public void parseArguments(Bundle bundle) {
        if (bundle != null) {
            configJson = bundle.getString("config");
            bundleId = bundle.getInt("id");
            channelId = bundle.getInt("channelid");
        }
        if (configJson != null) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(configJson);
                channelId = jsonObject.getInt("ids");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        tag = tag + channelId;
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        page = 1;
        PlayerManager.getInstance(tag).setOnOrientationChangeListener(null);
        PlayerManager.getInstance(tag).setPlayer(new ExoPlayerAdapter(activity, tag));
        initList();
        listLoader.load(page, pageSize, channelId);
        startTracking();
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.videolist);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        loadingView = view.findViewById(R.id.loading);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            configJson = savedInstanceState.getString("config");
            bundleId = savedInstanceState.getInt("id");
            channelId = savedInstanceState.getInt("channelid");
        }
    }

    @Override
    public void onDestroy() {
        PlayerManager.release(tag, activity);
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        PlayerManager.getInstance(tag).pause();
        super.onDetach();
    }

    @Override
    public void onPause() {
        PlayerManager.getInstance(tag).pause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("config", configJson);
        outState.putInt("id", bundleId);
        outState.putInt("channelid", channelId);
    }

    @Override
    public void onStop() {
        PlayerManager.getInstance(tag).pause();
        super.onStop();
    }

    public ReportView reportView;

    /**
     * Fills a report request for one article and sends it. The fixed classify, type and del values
     * are sent unchanged for every report. The ReportPresenter is created on first use and reused,
     * with its success and error toasts.
     */
    public final void submitReport(ReportType type, String id, String divcol) {
        SendReportParam param = new SendReportParam();
        param.setClassify(1);
        param.setType("1663225440690");
        param.setCategory(type.getCode());
        param.setCategoryText(type.getName());
        param.setTableId(id);
        param.setDivcol(divcol);
        param.setDel(0);
        if (reportSender == null) {
            reportSender = new ReportPresenter(activity, new ReportActionCallback() {
                @Override
                public void onSuccess() {
                    ToastUtil.show("举报成功");
                }

                @Override
                public void error(int state, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {

                }
            });
        }
        reportSender.send(param);
    }

    public final void showReportDialog(String id, String divcol) {
        // The report view is built on first use. Each call gives it a callback for this article.
        if (reportView == null) {
            reportView = new ReportView(activity);
        }
        // On selection, the report is submitted for the captured id and divcol and the view is
        // hidden.
        reportView.setCallback(new ReportView.ReportItemCallback() {
            @Override
            public void onSelected(ReportType type) {
                submitReport(type, id, divcol);
                reportView.hide();
            }
        });
        reportView.show();
    }

    @Override
    public void onDisplayFeatureHidden() {
        if (adapter != null) {
            adapter.updateLayoutSize();
        }
    }

    @Override
    public void setUserVisible(boolean visible) {
        super.setUserVisible(visible);
        if (!visible) PlayerManager.getInstance(tag).pause();
    }

    @Override
    public void onDisplayFeatureShown() {
        if (adapter != null) {
            adapter.updateLayoutSize();
        }
    }

    @Override
    public void markLoginChecked() {
        super.markLoginChecked();
        listLoader.load(page, pageSize, channelId);
    }
}
