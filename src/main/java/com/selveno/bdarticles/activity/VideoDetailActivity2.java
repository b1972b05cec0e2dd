/*
 * Plays one video article and drives its approve, collect, share, report and comment actions.
 * initBeforeLayout binds the views and makes playerTag unique. initViews then reads the article id
 * and divcol from the intent, starts three integral-config fetches, and builds the action
 * presenter and the article loader. checkLogin, loadArticle and the refresh menu item call
 * ArticleLoader.load. Its onLoaded stores the article and runs bindArticle, which starts the watch
 * timer, sets up the player, fills the texts and share fields, and loads the related list. A
 * one-second Timer posts message 22 to a Handler, which counts watchSeconds on the activity's
 * thread and completes duration tasks.
 */
package com.selveno.bdarticles.activity;

import a2.AccountManager;
import statusbar.StatusBarUtil;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.res.ResourcesCompat;

import app.feed.ArticleActionPresenter;
import app.feed.ArticleLoader;
import app.navigation.LogoutHelper;
import app.navigation.UrlRouter;
import app.network.NetConfig;
import app.startup.PrivacyPrefs;
import app.sync.ShowSettings;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.view.CommendView;
import com.selveno.bdarticles.view.VideoPageScrollView2;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdintegral.data.IntegralConfigFetcher;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdreport.views.ReportDialog;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;

import d2.ArticleReadEvent;

import playback.PlayerManager;

import listener.ChangeScreenListener;
import listener.OrientationChangeListener;
import listener.VideoSizeChangedListener;

import integral.api.IntegralTasks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import share.ShareHelper;

import org.greenrobot.eventbus.EventBus;

import player.ExoPlayerAdapter;
import player.LiveShiftPlayer;

import clipboard.ClipboardUtil;

import ui.DisplayUtils;

import event.ApproveEvent;
import event.CollectEvent;
import event.CommentEvent;

import toast.ToastUtil;

/**
 * Detail screen for one video article: plays it, shows title, source and play count, and handles
 * approve, collect, share, report and comments. Each instance keys its player in PlayerManager by
 * playerTag, and the same playerTag must be used for every lookup and for release in onDestroy.
 */
public class VideoDetailActivity2 extends BaseActivity {
    public TextView remarkText;

    public BaseImageView approveButton;
    public BaseImageView shareButton;
    public BaseImageView commentButton;
    public VideoView player;
    public TextView titleView;
    public TextView sourceView;
    public TextView playNumView;
    public LinearLayout playNumContainer;
    public BaseImageView backButton;
    public VideoPageScrollView2 videoScrollView;
    public ScrollView pageScroll;
    public LinearLayout contentLayout;

    public ArticleActionPresenter interactionHelper;
    public ArticleLoader articleLoader;

    public String articleId;
    public String divcol;

    public User user;

    public Timer timer;
    public TimerTask timerTask;

    /**
     * Filled asynchronously by the type-2 config fetch and null until it arrives. startPlayTimer
     * only schedules ticks when this is non-null, so an article bound before the fetch returns
     * gets no watch ticks.
     */
    public List durationConfigs;
    /**
     * Filled by the type-3 and type-8 fetches respectively. Each entry is reported as a task once
     * per successful collect or approve callback, and a null or empty list reports nothing.
     */
    public List collectConfigs;
    public List approveConfigs;

    /**
     * Key for every PlayerManager lookup. initBeforeLayout appends currentTimeMillis, so any
     * lookup made before that would use the bare class name.
     */
    public String playerTag = VideoDetailActivity2.class.getName();

    public Article article;
    /**
     * Handed back to the caller in finish. It stays -1 when the intent had no position extra.
     */
    public int position;

    /**
     * Mirrors the server state loaded with the article, is flipped by the presenter callbacks, and
     * is sent as 1 or 0 with the next toggle call.
     */
    public boolean collected = false;
    public boolean approved;

    /**
     * Icon of the collect item in the share menu, kept in step with collected by bindArticle and
     * the COLLECT/UNCOLLECT callbacks.
     */
    public int collectIcon = com.selveno.bdbase.R.mipmap.share_icon_collect_nor;
    public SharePopupWindow sharePopup;
    public ReportDialog reportHelper;
    public String shareUrl;
    public String coverUrl;
    public String summary;
    public String title;
    public ShareHelper shareHelper;

    /**
     * The handler reaches the activity only through a WeakReference, so queued ticks do not hold
     * it alive.
     */
    public final ActivityHandler handler = new ActivityHandler(this);
    /**
     * Number of ticks since the last loadArticle reset. onWatchTick compares it against each
     * duration config.
     */
    public int watchSeconds = 0;

    /**
     * Last size reported by the player. While either value is 0, applyVideoAspect leaves the view
     * size untouched.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;

    /**
     * Handles only message 22; any other message is ignored without calling super. A tick that
     * arrives after the activity is collected is dropped.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference activityRef;

        public ActivityHandler(VideoDetailActivity2 activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 22) {
                VideoDetailActivity2 activity = (VideoDetailActivity2) activityRef.get();
                super.handleMessage(msg);
                if (activity != null) {
                    activity.onWatchTick();
                }
            }
        }
    }

    /**
     * Needs a loaded article and a logged-in account; otherwise it routes to login and returns. A
     * result code of 200 from RemarkActivity reloads the list under the video and posts a
     * CommentEvent for articleId.
     */
    private void openRemark() {
        if (article == null) {
            return;
        }
        AccountManager account = AccountManager.getInstance(this);
        if (!account.isLoggedIn()) {
            // The same 65536 is the result code that onActivityResult checks before reloading the
            // user.
            UrlRouter.launchActivity(this, 65536);
            return;
        }
        Intent intent = new Intent(this, RemarkActivity.class);
        intent.putExtra("artid", article.getId());
        intent.putExtra("divcol", article.getDivcol());
        intent.putExtra("title", article.getTitle());
        launchIntent(intent, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == 200) {
                    videoScrollView.loadVideo(articleId, divcol);
                    EventBus.getDefault().post(new CommentEvent(articleId));
                }
            }
        });
    }

    /**
     * Sends the current state, 1 when approved and 0 otherwise. The icon and flag change only
     * later, in the presenter's APPROVE or UNAPPROVE callback.
     */
    private void toggleApprove() {
        if (article == null) {
            return;
        }
        AccountManager account = AccountManager.getInstance(this);
        if (!account.isLoggedIn()) {
            UrlRouter.launchActivity(this, 65536);
            return;
        }
        interactionHelper.approve(article.getId(), article.getDivcol(), approved ? 1 : 0, -1);
    }

    /**
     * Runs on every bind, so the manager's player is reset and replaced each time an article
     * loads.
     */
    private void setupPlayer() {
        player.setName(playerTag);
        player.setChangeScreenListener(new ChangeScreenListener() {
            @Override
            public void onChangeScreen() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                StatusBarUtil.setDefaultStyle(VideoDetailActivity2.this);
                StatusBarUtil.setStatusBarColor(VideoDetailActivity2.this, com.selveno.bdviews.R.color.trans_0);
            }
        });
        ControlPanel controller = new ControlPanel(this, playerTag);

        PlayerManager.getInstance(playerTag).reset();
        // urlType 1 uses LiveShiftPlayer and hides the progress views. A null or any other urlType
        // uses ExoPlayerAdapter.
        if (article.getUrlType() != null && article.getUrlType().intValue() == 1) {
            PlayerManager.getInstance(playerTag).setPlayer(new LiveShiftPlayer(this, playerTag));
            controller.hideProgressViews();
        } else {
            PlayerManager.getInstance(playerTag).setPlayer(new ExoPlayerAdapter(this, playerTag));
        }
        // Each reported size is stored and applied against the full display width, whatever the
        // current layout.
        PlayerManager.getInstance(playerTag).setVideoSizeChangedListener(new VideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                videoWidth = width;
                videoHeight = height;
                applyVideoAspect(DisplayUtils.getDisplayWidth(VideoDetailActivity2.this));
            }
        });
        controller.hideBackButton();
        controller.hideProjectionButton();
        controller.setCover(article.getCovers());
        player.setControlPanel(controller);
        player.setUp(article.getUrl());
        player.start();
    }

    /**
     * Cancels the running timer first, so ticks for the previous article do not add to the new
     * count. It also resets watchSeconds to 0 before loading the picked related article.
     */
    private void loadArticle(Article data) {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        article = data;
        articleId = data.getId();
        divcol = data.getDivcol();
        watchSeconds = 0;
        articleLoader.load(articleId, divcol, true);
    }

    private void scrollToComments() {
        pageScroll.scrollTo(0, videoScrollView.getCommentTitleTop());
    }

    /**
     * Starts the timer before anything else. This depends on durationConfigs having already
     * loaded, as startPlayTimer explains.
     */
    private void bindArticle() {
        startPlayTimer();
        if (player != null) {
            setupPlayer();
        }
        // The presenter's READ callback then posts an ArticleReadEvent for the bound article.
        interactionHelper.read(articleId, divcol, -1);

        titleView.setText(article.getTitle());
        sourceView.setText(article.getSource());

        // The play count row appears only when the ShowSettings flag is on; otherwise it is
        // removed from the layout with GONE.
        if (ShowSettings.isVideoRead(this)) {
            playNumContainer.setVisibility(View.VISIBLE);
            playNumView.setText(article.getReadedNum() + "播放量");
        } else {
            playNumContainer.setVisibility(View.GONE);
        }

        approved = article.isApproved();
        if (approved) {
            approveButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_appreciate_sel, getTheme()));
        } else {
            approveButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_appreciate_nor, getTheme()));
        }
        collected = article.isCollected();
        if (collected) {
            collectIcon = com.selveno.bdbase.R.mipmap.share_icon_collect_sel;
        } else {
            collectIcon = com.selveno.bdbase.R.mipmap.share_icon_collect_nor;
        }
        // Re-registered on every bind. Picking a related article goes through loadArticle, which
        // cancels the timer and reloads.
        videoScrollView.setListener(new CommendView.OnArticleClickListener() {
            @Override
            public void onArticleClick(Article article) {
                loadArticle(article);
            }
        });

        NetConfig netConfig = NetConfig.getInstance();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://");
        urlBuilder.append(netConfig.getHost());
        urlBuilder.append("/NRpaisss/plwfx_yhf.html");
        urlBuilder.append("?id=");
        urlBuilder.append(article.getId());
        urlBuilder.append("&divcol=");
        urlBuilder.append(article.getDivcol());
        shareUrl = urlBuilder.toString();
        summary = article.getSummary();
        title = article.getTitle();
        // Summaries longer than 21 characters keep their first 20 plus an ellipsis. A 30-character
        // summary becomes 21 characters, while one of exactly 21 is kept whole.
        if (summary != null && summary.length() > 21) {
            summary = summary.substring(0, 20) + "…";
        }
        // Takes the first entry of the comma-separated covers. When covers is empty, coverUrl
        // keeps its previous value, which is null on the first bind.
        if (!TextUtils.isEmpty(article.getCovers())) {
            coverUrl = article.getCovers().split(",")[0];
        }

        videoScrollView.loadVideo(articleId, divcol);
    }

    /**
     * Builds the menu on each tap. Items 1 and 2 appear only with a non-empty token and either a
     * null region id or a non-null media id. Collect, refresh, copy and report are always added.
     * The window is dimmed to alpha 0.6 while the popup shows and restored to 1.0 on dismiss.
     */
    private void showShareMenu() {
        if (article == null) {
            return;
        }

        List items = new ArrayList();
        String token = AccountManager.getInstance(this).getToken();
        if (!TextUtils.isEmpty(token) && (article.getRegionId() == null || article.getMediaId() != null)) {
            items.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
            items.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_wechat, "微信", 1));
        }
        items.add(new ShareItem(collectIcon, "收藏", 3));
        items.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_refresh, "刷新", 4));
        items.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_copy, "复制", 5));
        items.add(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        sharePopup = new SharePopupWindow(this, items);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        sharePopup.setItemClickListener(new ShareAdapter.ItemClickListener() {
            @Override
            public void onClick(int shareType) {
                // Item 1 shares with channel 0 and item 2 with channel 1. Without the privacy
                // agreement, the agreement dialog is shown instead. ShareHelper is created lazily
                // here because initViews creates it only when the agreement already existed.
                switch (shareType) {
                    case 1:
                        if (!PrivacyPrefs.hasPrivacyAgreement(VideoDetailActivity2.this)) {
                            showAgreementDialog();
                        } else {
                            if (shareHelper == null) {
                                shareHelper = new ShareHelper(VideoDetailActivity2.this, ArticleSdkConfig.getInstance().getLogo());
                            }
                            shareHelper.share(VideoDetailActivity2.this, 0, title, shareUrl, summary, coverUrl);
                        }
                        break;
                    case 2:
                        if (!PrivacyPrefs.hasPrivacyAgreement(VideoDetailActivity2.this)) {
                            showAgreementDialog();
                        } else {
                            if (shareHelper == null) {
                                shareHelper = new ShareHelper(VideoDetailActivity2.this, ArticleSdkConfig.getInstance().getLogo());
                            }
                            shareHelper.share(VideoDetailActivity2.this, 1, title, shareUrl, summary, coverUrl);
                        }
                        break;
                    case 3:
                        interactionHelper.toggleCollect(articleId, divcol, collected ? 1 : 0, -1);
                        break;
                    // Refresh cancels the watch timer and reloads. The following bindArticle
                    // restarts the timer, but watchSeconds is not reset on this path.
                    case 4:
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (timerTask != null) {
                            timerTask.cancel();
                        }
                        articleLoader.load(articleId, divcol, false);
                        break;
                    case 5:
                        if (ClipboardUtil.copy(shareUrl, VideoDetailActivity2.this)) {
                            ToastUtil.show("复制成功");
                        }
                        break;
                    case 9:
                        // Created once and reused for later reports on this screen.
                        if (reportHelper == null) {
                            reportHelper = new ReportDialog(VideoDetailActivity2.this, 1, "1663225440690");
                        }
                        reportHelper.show(articleId, divcol);
                        break;
                }
                // The popup is dismissed after every choice, including unmatched types.
                sharePopup.dismiss();
            }
        });
    }

    /**
     * Uses a daemon Timer with zero delay and a 1000 ms period. The first tick fires at once, so a
     * 30-second config completes about 29 seconds after start. Ticks are posted to the handler
     * rather than run on the timer thread.
     */
    private void startPlayTimer() {
        if (durationConfigs != null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendMessage(handler.obtainMessage(22));
                }
            };
            timer = new Timer(true);
            timer.schedule(timerTask, 0, 1000);
        }
    }

    private void initWithListeners() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pageScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Compares against the video's reported pixel height, not the view's height.
                    // While that height is still 0, any downward scroll pauses playback. The
                    // listener is only installed on API 23 and up.
                    if (scrollY > videoHeight) {
                        PlayerManager.getInstance(playerTag).pause();
                    }
                }
            });
        }
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToComments();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu();
            }
        });
        remarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRemark();
            }
        });
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleApprove();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Installs an ExoPlayerAdapter before any article is known; setupPlayer resets and replaces it
     * later.
     */
    @Override
    public void initViews() {
        PlayerManager.getInstance(playerTag).setOnOrientationChangeListener(new OrientationChangeListener());
        PlayerManager.getInstance(playerTag).setPlayer(new ExoPlayerAdapter(this, playerTag));
        Intent intent = getIntent();
        if (intent != null) {
            // A VIEW intent takes id and divcol from the URI query. A "data" extra takes them from
            // the parcelled Article and also reads position. Any other intent reads plain "id" and
            // "divcol" extras.
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri data = intent.getData();
                if (data != null) {
                    articleId = data.getQueryParameter("id");
                    divcol = data.getQueryParameter("divcol");
                }
            } else if (intent.hasExtra("data")) {
                this.article = intent.getParcelableExtra("data");
                this.position = intent.getIntExtra("position", -1);
                if (article != null) {
                    articleId = article.getId();
                    divcol = article.getDivcol();
                }
            } else {
                articleId = intent.getStringExtra("id");
                divcol = intent.getStringExtra("divcol");
            }
        }

        // The three fetches run independently and their failures are ignored. A failed type simply
        // leaves its list null, and the matching rewards are skipped.
        IntegralConfigFetcher integralFetcher = new IntegralConfigFetcher(this);
        integralFetcher.fetch(2, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onLoaded(List list) {
                durationConfigs = list;
            }
        });
        integralFetcher.fetch(3, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onLoaded(List list) {
                collectConfigs = list;
            }
        });
        integralFetcher.fetch(8, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onLoaded(List list) {
                approveConfigs = list;
            }
        });

        user = UserSave.getUser(this);

        if (PrivacyPrefs.hasPrivacyAgreement(this)) {
            shareHelper = new ShareHelper(this, ArticleSdkConfig.getInstance().getLogo());
        }

        interactionHelper = new ArticleActionPresenter(this, this, new ArticleActionPresenter.ActionListener() {
            @Override
            public void onAction(ArticleActionPresenter.ActionType action, String articleId, int position) {
                switch (action) {
                    case READ:
                        // Uses the article field's id, not the articleId argument passed to the
                        // callback.
                        EventBus.getDefault().post(new ArticleReadEvent(article.getId()));
                        break;
                    // Marks the cached article as collected so the state survives
                    // onSaveInstanceState. Each collect config is reported with the article's id
                    // and divcol.
                    case COLLECT:
                        collected = true;
                        collectIcon = com.selveno.bdbase.R.mipmap.share_icon_collect_sel;
                        article.setCollected(true);
                        if (collectConfigs != null && collectConfigs.size() > 0) {
                            for (IntegralConfig config : (List<IntegralConfig>) collectConfigs) {
                                IntegralTasks.reportTask(VideoDetailActivity2.this, config.getId(), article.getId(), article.getDivcol(), 0);
                            }
                        }
                        EventBus.getDefault().post(new CollectEvent(articleId, false));
                        break;
                    case UNCOLLECT:
                        collected = false;
                        collectIcon = com.selveno.bdbase.R.mipmap.share_icon_collect_nor;
                        EventBus.getDefault().post(new CollectEvent(articleId, true));
                        break;
                    case APPROVE:
                        approved = true;
                        approveButton.setImageDrawable(getResources().getDrawable(R.mipmap.content_btn_appreciate_sel));
                        if (approveConfigs != null && approveConfigs.size() > 0) {
                            for (IntegralConfig config : (List<IntegralConfig>) approveConfigs) {
                                IntegralTasks.reportTask(VideoDetailActivity2.this, config.getId(), articleId, divcol, 0);
                            }
                        }
                        EventBus.getDefault().post(new ApproveEvent(articleId, true));
                        break;
                    case UNAPPROVE:
                        approved = false;
                        approveButton.setImageDrawable(getResources().getDrawable(R.mipmap.content_btn_appreciate_nor));
                        EventBus.getDefault().post(new ApproveEvent(articleId, false));
                        break;
                }
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }
        });

        // onLoaded replaces the article field with the loaded one before binding. Every error code
        // shows the same dialog, whose confirm button finishes the activity.
        articleLoader = new ArticleLoader(this, this, new ArticleLoader.Callback() {
            @Override
            public void onLoaded(Article article, boolean checkSum) {
                VideoDetailActivity2.this.article = article;
                bindArticle();
            }

            @Override
            public void error(int code, String message) {
                new MyAlertDialog
                        .AlertDialogBuilder(VideoDetailActivity2.this)
                        .setTitle("提示")
                        .setMessage("该文章已被删除")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        })
                        .create().show();
            }
        });
        // Listeners are attached last, after both helpers exist, because the click handlers call
        // into them.
        initWithListeners();
    }

    @Override
    public void initBeforeLayout() {
        // Runs before setContentView, so it happens before any view is bound.
        LogoutHelper.getInstance().logout(this);
        setContentView(R.layout.activity_video_detail2);

        // Appending the timestamp gives each instance its own PlayerManager entry, which onDestroy
        // releases.
        playerTag = playerTag + System.currentTimeMillis();
        StatusBarUtil.setDefaultStyle(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        this.remarkText =  findViewById(R.id.remark_text);
        this.approveButton = findViewById(R.id.approve_btn);
        this.shareButton =  findViewById(R.id.share_btn);
        this.commentButton =  findViewById(R.id.comment_btn);

        this.player =  findViewById(R.id.player);
        this.titleView =  findViewById(R.id.title);
        this.sourceView =  findViewById(R.id.source);
        this.playNumView =  findViewById(R.id.play_num);
        this.playNumContainer =  findViewById(R.id.play_num_container);
        this.backButton =  findViewById(R.id.back_btn);
        this.videoScrollView =  findViewById(R.id.scroll_view);

        this.pageScroll =  findViewById(R.id.page_scroll);
        this.contentLayout =  findViewById(R.id.layout);
    }

    /**
     * Scales height from panelWidth. For example, 1920×1080 gives 0.5625, so a 1080 panel yields
     * 607 after the int cast. A 1080×1920 video gives 1.78, so it is capped and yields 1350.
     */
    public final void applyVideoAspect(int panelWidth) {
        // 视频实际比例（高/宽），超过 5:4 按 5:4 显示
        if (videoWidth > 0 && videoHeight > 0) {
            double videoAspect = videoHeight * 1.0 / videoWidth;
            double targetAspect = Math.min(videoAspect, 5.0 / 4.0);
            player.setSize(panelWidth, (int) (panelWidth * targetAspect));
        }
    }

    /**
     * Turns orientation requests back on for both the inline and full-screen players. It picks
     * sensor landscape when the relevant player is in FULLSCREEN mode and portrait otherwise. It
     * then reinstalls the orientation listener and resizes the video and the related list to the
     * panel width.
     */
    @Override
    public void onDisplayFeatureHidden() {
        player.setReqOrientation(true);
        VideoView fullScreenPlayer = PlayerManager.getInstance(playerTag).getFullScreenPlayer();
        if (fullScreenPlayer != null) {
            fullScreenPlayer.setReqOrientation(true);
            if (fullScreenPlayer.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (player.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        PlayerManager.getInstance(playerTag).setOnOrientationChangeListener(new OrientationChangeListener());

        int panelWidth = DisplayUtils.getPanelWidth(this);
        applyVideoAspect(panelWidth);
        videoScrollView.setCommendPosition(panelWidth);
    }

    /**
     * Matching uses exact equality, so each duration config completes at most once per
     * watchSeconds run. Seconds keep counting even while durationConfigs is null.
     */
    public void onWatchTick() {
        watchSeconds++;
        if (durationConfigs != null) {
            for (IntegralConfig config : (List<IntegralConfig>) durationConfigs) {
                if (config.getDuration().intValue() == watchSeconds) {
                    IntegralTasks.completeTask(this, config.getId(), article.getId(), article.getDivcol());
                }
            }
        }
    }


    /**
     * Mirrors onDisplayFeatureHidden. It allows full-sensor rotation, stops both players from
     * requesting orientation, removes the orientation listener, and sizes everything to the full
     * display width.
     */
    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        VideoView fullScreenPlayer = PlayerManager.getInstance(playerTag).getFullScreenPlayer();
        if (fullScreenPlayer != null) {
            fullScreenPlayer.setReqOrientation(false);
        }
        player.setReqOrientation(false);
        PlayerManager.getInstance(playerTag).setOnOrientationChangeListener(null);

        int panelWidth = DisplayUtils.getDisplayWidth(this);
        applyVideoAspect(panelWidth);
        videoScrollView.setCommendPosition(panelWidth);
    }

    /**
     * Always returns result 200 with position, including after a back press or the deleted-article
     * dialog.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("position", this.position);
        setResult(200, intent);
        super.finish();
    }


    /**
     * Only result code 65536 triggers a reload of the stored user.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 65536) {
            user = UserSave.getUser(this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // PlayerManager gets the back press first; when it returns true, the activity stays open.
        if (PlayerManager.getInstance(playerTag).handleBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Releases the player under the same playerTag used to create it and stops any pending watch
        // ticks.
        PlayerManager.release(playerTag, this);
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        super.onDestroy();
    }

    /**
     * Pausing stops playback and the watch timer. onResume restarts neither; ticks resume only
     * when bindArticle runs again.
     */
    @Override
    public void onPause() {
        PlayerManager.getInstance(playerTag).pause();

        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        super.onPause();
    }

    /**
     * When a full-screen player exists, the status bar is hidden for FULLSCREEN mode and restored
     * to the default transparent style otherwise.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        VideoView fullScreenPlayer = PlayerManager.getInstance(playerTag).getFullScreenPlayer();
        if (fullScreenPlayer != null) {
            if (fullScreenPlayer.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                StatusBarUtil.hideStatusBar(getWindow());
            } else {
                StatusBarUtil.setDefaultStyle(this);
                StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
            }
        }
    }

    /**
     * Only article and position are restored from the keys written in onSaveInstanceState.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.article = savedInstanceState.getParcelable("data");
        this.position = savedInstanceState.getInt("position", -1);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", this.position);
        outState.putParcelable("data", article);
    }

    /**
     * Stops the timer as onPause does, covering a stop that arrives without a preceding pause.
     */
    @Override
    public void onStop() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }

        super.onStop();
    }

    /**
     * Reloads the current article with the false flag, the same call the refresh menu item makes.
     */
    @Override
    public void checkLogin() {
        articleLoader.load(articleId, divcol, false);
    }
}
