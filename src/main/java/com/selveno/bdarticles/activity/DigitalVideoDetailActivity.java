/*
 * Shows one video article and its actions. The article id and column come from the query of a VIEW
 * deep link or from the parcelable "data" extra, and ArticleLoader fetches the article, whose
 * callback runs showArticle to fill the text views, the approve and collect state, the share
 * fields and the player. Approve and collect requests go through ArticleActionPresenter, whose
 * callback flips the shared flags, reports points tasks and posts EventBus events. Points configs
 * fetched in initViews decide whether a one-second timer runs, and each tick counts toward
 * duration tasks; pausing, stopping, destroying or switching articles cancels that timer.
 */
package com.selveno.bdarticles.activity;

import account.AccountManager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.res.ResourcesCompat;

import app.feed.ArticleActionPresenter;
import app.feed.ArticleLoader;
import app.navigation.UrlRouter;
import app.network.NetConfig;
import app.startup.PrivacyPrefs;

import clipboard.ClipboardUtil;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.view.CommendView;
import com.selveno.bdarticles.view.VideoPageScrollView;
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

import org.greenrobot.eventbus.EventBus;

import event.ApproveEvent;
import event.CollectEvent;
import event.CommentEvent;

import integral.api.IntegralTasks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import listener.OrientationChangeListener;

import playback.PlayerManager;

import player.ExoPlayerAdapter;
import player.LiveShiftPlayer;

import d2.ArticleReadEvent;

import share.ShareHelper;

import statusbar.StatusBarUtil;

import toast.ToastUtil;

/**
 * 数字视频详情
 */

public class DigitalVideoDetailActivity extends BaseActivity {
    public VideoView player;
    public TextView titleView;
    public TextView sourceView;
    public TextView playNumView;

    public EditText remarkText;
    public BaseImageView approveButton;
    public BaseImageView shareButton;
    public BaseImageView commentButton;
    public BaseImageView backButton;
    public VideoPageScrollView scrollView;

    /**
     * Key for every PlayerManager call; initBeforeLayout appends the current time in milliseconds,
     * so two open instances do not share one player entry.
     */
    public String playerTag = DigitalVideoDetailActivity.class.getName();
    public Article article;
    public int position;

    public User user;
    /**
     * Current approve and collect state, set from the article in showArticle and flipped by the
     * presenter callback; approveArticle and the collect share item send them back as 1 or 0.
     */
    public boolean approved;
    public boolean collected = false;

    /**
     * Icon for the collect entry, read only when showSharePopup builds its items, so a change
     * shows the next time the popup opens.
     */
    public int collectIcon = R.mipmap.share_icon_collect_nor;
    public SharePopupWindow sharePopup;
    /**
     * IntegralConfig lists filled asynchronously by the fetches in initViews (types 8, 3 and 2);
     * each stays null if its fetch fails or has not returned, and null turns off the matching task
     * reports.
     */
    public List approveConfigs;
    public List collectConfigs;
    public List durationConfigs;
    public Timer timer;
    public TimerTask refreshTask;
    /**
     * Holds the activity through a WeakReference, so a queued tick does not keep a finished
     * activity reachable; ticks that arrive after it is collected do nothing.
     */
    public final ActivityHandler timerHandler = new ActivityHandler(this);
    /**
     * Timer ticks counted for the current article; only switchArticle resets it to 0.
     */
    public int elapsedSeconds = 0;
    public String articleId;
    public String divcol;

    /**
     * Created in initViews only when the privacy agreement is accepted, otherwise on the first
     * share click after consent.
     */
    public ShareHelper commentPresenter;


    public ReportDialog reportDialog;

    public ArticleActionPresenter interactor;
    public ArticleLoader articleLoader;

    /**
     * Share data derived from the article in showArticle and used by the share and copy items.
     */
    public String shareUrl;
    public String summary;
    public String coverUrl;
    public String shareTitle;

    public static class ActivityHandler extends Handler {
        public final WeakReference activityRef;

        public ActivityHandler(DigitalVideoDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            // message 22 is posted once per second by the progress timer
            if (message.what == 22) {
                // The activity may already be collected, so the reference is checked before
                // onPlayTick is called.
                DigitalVideoDetailActivity activity = (DigitalVideoDetailActivity) this.activityRef.get();
                super.handleMessage(message);
                if (activity != null) {
                    activity.onPlayTick();
                }
            }

        }
    }

    @Override
    public void initViews() {
        // Registers the orientation listener and a default ExoPlayerAdapter under this instance's
        // tag; setupPlayer later resets the entry and may install a different player.
        PlayerManager.getInstance(this.playerTag).setOnOrientationChangeListener(new OrientationChangeListener());
        PlayerManager.getInstance(this.playerTag).setPlayer(new ExoPlayerAdapter(this, this.playerTag));

        Intent intent = this.getIntent();
        if (intent != null) {
            // A deep link supplies only id and divcol, so article stays null until the loader
            // returns, and position keeps its field default of 0 rather than -1; finish then
            // reports position 0.
            if ("android.intent.action.VIEW".equals(intent.getAction())) {
                Uri data = intent.getData();
                if (data != null) {
                    this.articleId = data.getQueryParameter("id");
                    this.divcol = data.getQueryParameter("divcol");
                }
            } else {
                this.article = intent.getParcelableExtra("data");
                this.position = intent.getIntExtra("position", -1);
                if (this.article != null) {
                    this.articleId = article.getId();
                    this.divcol = article.getDivcol();
                }
            }
        }


        // Three independent fetches: type 2 feeds the watch-time tasks, type 3 the collect tasks
        // and type 8 the approve tasks. Failures are ignored, and startProgressTimer reads
        // durationConfigs only when showArticle runs, so a list arriving later does not start the
        // timer for that article.
        IntegralConfigFetcher configFetcher = new IntegralConfigFetcher(this);
        configFetcher.fetch(2, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onLoaded(List list) {
                DigitalVideoDetailActivity.this.durationConfigs = list;
            }

            @Override
            public void onFailure() {
            }
        });
        configFetcher.fetch(3, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onLoaded(List list) {
                DigitalVideoDetailActivity.this.collectConfigs = list;
            }

            @Override
            public void onFailure() {
            }
        });
        configFetcher.fetch(8, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onLoaded(List list) {
                DigitalVideoDetailActivity.this.approveConfigs = list;
            }

            @Override
            public void onFailure() {
            }
        });
        this.user = UserSave.getUser(this);

        // Without consent no ShareHelper is built here; the share items check consent again and
        // build it on demand.
        if (PrivacyPrefs.hasPrivacyAgreement(this)) {
            this.commentPresenter = new ShareHelper(this, ArticleSdkConfig.getInstance().getLogo());
        }

        interactor = new ArticleActionPresenter(this, this, new ArticleActionPresenter.ActionListener() {
            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onAction(ArticleActionPresenter.ActionType type, String articleId, int code) {
                // Each result updates local state first and then posts an EventBus event, so other
                // screens can mirror the change for the same articleId.
                switch (type) {
                    case READ:
                        EventBus.getDefault().post(new ArticleReadEvent(article.getId()));
                        break;

                    // Collecting reports every collect config with the article's id and column and
                    // a final 0; there is no collect button on screen, so only the popup icon
                    // changes.
                    case COLLECT:
                        DigitalVideoDetailActivity.this.collected = true;
                        DigitalVideoDetailActivity.this.collectIcon = R.mipmap.share_icon_collect_sel;
                        article.setCollected(true);
                        if (collectConfigs != null && collectConfigs.size() > 0) {
                            for (Object item : collectConfigs) {
                                IntegralConfig config = (IntegralConfig) item;
                                IntegralTasks.reportTask(DigitalVideoDetailActivity.this, config.getId(), article.getId(), article.getDivcol(), 0);
                            }
                        }
                        EventBus.getDefault().post(new CollectEvent(articleId, false));
                        break;

                    case UNCOLLECT:
                        DigitalVideoDetailActivity.this.collected = false;
                        DigitalVideoDetailActivity.this.collectIcon = R.mipmap.share_icon_collect_nor;
                        EventBus.getDefault().post(new CollectEvent(articleId, true));
                        break;

                    // Approving updates the button image at once and reports every approve config
                    // using the activity's articleId and divcol fields.
                    case APPROVE:
                        DigitalVideoDetailActivity.this.approved = true;
                        approveButton.setImageDrawable(getResources().getDrawable(com.selveno.bdarticles.R.mipmap.content_btn_appreciate_sel));
                        if (approveConfigs != null && approveConfigs.size() > 0) {
                            for (Object item : approveConfigs) {
                                IntegralConfig config = (IntegralConfig) item;
                                IntegralTasks.reportTask(DigitalVideoDetailActivity.this, config.getId(), articleId, divcol, 0);
                            }
                        }
                        EventBus.getDefault().post(new ApproveEvent(articleId, true));
                        break;

                    case UNAPPROVE:
                        DigitalVideoDetailActivity.this.approved = false;
                        approveButton.setImageDrawable(getResources().getDrawable(com.selveno.bdarticles.R.mipmap.content_btn_appreciate_nor));
                        EventBus.getDefault().post(new ApproveEvent(articleId, false));
                        break;
                }
            }
        });

        // A successful load replaces article and redraws through showArticle. Any error code shows
        // the deleted-article dialog, whose confirm button finishes the activity.
        articleLoader = new ArticleLoader(this, this, new ArticleLoader.Callback() {
            @Override
            public void onLoaded(Article article, boolean b) {
                DigitalVideoDetailActivity.this.article = article;
                showArticle();
            }

            @Override
            public void error(int code, String msg) {
                MyAlertDialog.AlertDialogBuilder builder = new MyAlertDialog.AlertDialogBuilder(DigitalVideoDetailActivity.this);
                builder.setTitle("提示").setMessage("该文章已被删除").setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DigitalVideoDetailActivity.this.finish();
                    }
                }).create().show();
            }
        });
        initListeners();
    }

    /**
     * Wires the bottom bar. The remark box opens the remark screen on click and on any focus
     * change, whether gaining or losing focus.
     */
    private void initListeners() {
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                approveArticle();
            }
        });


        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSharePopup();
            }
        });

        this.remarkText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                openRemark();
            }
        });


        this.remarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRemark();
            }
        });
        this.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToComments();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DigitalVideoDetailActivity.this.finish();
            }
        });
    }

    /**
     * The timer starts before the player is set up, so watch-time counting begins when the article
     * is shown, not when playback actually starts.
     */
    public final void showArticle() {
        this.startProgressTimer();
        if (this.player != null) {
            this.setupPlayer();
        }
        // Reports the read; the READ result then posts ArticleReadEvent.
        interactor.read(articleId, divcol, -1);

        this.titleView.setText(this.article.getTitle());
        this.sourceView.setText(this.article.getSource());
        this.playNumView.setText(article.getReadedNum() + "播放量");

        this.approved = article.isApproved();
        if (this.approved) {
            this.approveButton.setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), com.selveno.bdarticles.R.mipmap.content_btn_appreciate_sel, this.getTheme()));
        } else {
            this.approveButton.setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), com.selveno.bdarticles.R.mipmap.content_btn_appreciate_nor, this.getTheme()));
        }

        this.collected = article.isCollected();
        if (this.collected) {
            this.collectIcon = R.mipmap.share_icon_collect_sel;
        } else {
            this.collectIcon = R.mipmap.share_icon_collect_nor;
        }


        // Clicking an article inside the scroll view replaces this article in place through
        // switchArticle instead of opening a new screen.
        scrollView.setListener(new CommendView.OnArticleClickListener() {
            @Override
            public void onArticleClick(Article article) {
                switchArticle(article);
            }
        });
        // The share link is built from the configured host plus the article id and column; the
        // copy item puts this exact string on the clipboard.
        shareUrl = "https://" + NetConfig.getInstance().getHost() + "/NRpaisss/plwfx_yhf.html?id=" + article.getId() + "&divcol=" + article.getDivcol();
        summary = article.getSummary();
        shareTitle = article.getTitle();
        // Summaries over 21 characters become their first 20 plus an ellipsis: a 25-character
        // summary ends up 21 characters long, while one of exactly 21 is kept unchanged.
        if (this.summary != null && this.summary.length() > 21) {
            this.summary = this.summary.substring(0, 20) + "…";
        }
        // covers is a comma-separated list and only the first entry is used: "a.jpg,b.jpg" gives
        // "a.jpg". An empty or null value leaves coverUrl as it was.
        if (!TextUtils.isEmpty(article.getCovers())) {
            coverUrl = article.getCovers().split(",")[0];
        }
        // Loads the scroll view's content for the same id and column; openRemark repeats this call
        // after a comment is posted.
        scrollView.loadVideo(articleId, divcol);
    }

    @Override
    public void initBeforeLayout() {
        // Inflates the layout and binds every view field; initViews and initListeners use these
        // fields, so they must be set first.
        this.setContentView(R.layout.activity_digital_video_detail);
        this.playerTag = this.playerTag + System.currentTimeMillis();
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, R.color.trans_0);

        this.remarkText = (EditText) this.findViewById(R.id.remark_text);
        this.approveButton = (BaseImageView) this.findViewById(R.id.approve_btn);
        this.shareButton = (BaseImageView) this.findViewById(R.id.share_btn);
        this.commentButton = (BaseImageView) this.findViewById(R.id.comment_btn);
        this.player = (VideoView) this.findViewById(R.id.player);
        this.titleView = (TextView) this.findViewById(R.id.title);
        this.sourceView = (TextView) this.findViewById(R.id.source);
        this.playNumView = (TextView) this.findViewById(R.id.play_num);
        this.backButton = (BaseImageView) this.findViewById(R.id.back_btn);
        this.scrollView = (VideoPageScrollView) this.findViewById(R.id.scroll_view);
    }

    /**
     * Runs only when durationConfigs has loaded. The daemon Timer fires at once and then every
     * 1000 ms on its own thread, and each run posts message 22 so onPlayTick executes on the
     * handler's thread rather than the timer thread. Every call creates a fresh Timer, because a
     * cancelled Timer cannot be rescheduled.
     */
    public final void startProgressTimer() {
        if (this.durationConfigs != null) {
            this.refreshTask = new TimerTask() {
                @Override
                public void run() {
                    timerHandler.sendMessage(timerHandler.obtainMessage(22));
                }
            };
            this.timer = new Timer(true);
            this.timer.schedule(this.refreshTask, 0L, 1000L);
        }
    }

    /**
     * The first tick arrives immediately, so elapsedSeconds reaches 1 at start. A config with
     * duration 30 completes on the 30th tick, about 29 seconds later, and exact equality makes
     * each config fire once per count. onResume does not restart the timer, so counting stops
     * after a pause until showArticle runs again.
     */
    public void onPlayTick() {
        ++this.elapsedSeconds;
        if (this.durationConfigs != null) {

            for (Object item : this.durationConfigs) {
                IntegralConfig config = (IntegralConfig) item;
                if (config.getDuration().intValue() == this.elapsedSeconds) {
                    IntegralTasks.completeTask(this, config.getId(), this.article.getId(), this.article.getDivcol());
                }
            }
        }
    }

    /**
     * Every exit, including the back button and the deleted-article dialog, returns result code
     * 200 with the position, so the caller can find the list row it opened.
     */
    @Override
    public void finish() {

        Intent intent = new Intent();
        intent.putExtra("position", this.position);
        this.setResult(200, intent);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 65536 is the result code returned after login
        if (resultCode == 65536) {
            // Re-reads the saved user after the login screen opened by openRemark or
            // approveArticle returns.
            this.user = UserSave.getUser(this);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {

        // The player manager gets the back press first; the activity closes only when it does not
        // handle it.
        if (!PlayerManager.getInstance(this.playerTag).handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Releases this instance's player entry and stops the timer, so no more ticks are posted
        // after destruction.
        PlayerManager.release(this.playerTag, this);
        if (this.timer != null) {
            this.timer.cancel();
        }

        if (this.refreshTask != null) {
            this.refreshTask.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses playback and stops counting; both timer and task are cancelled because either one
        // may exist alone.
        PlayerManager.getInstance(this.playerTag).pause();
        if (this.timer != null) {
            this.timer.cancel();
        }

        if (this.refreshTask != null) {
            this.refreshTask.cancel();
        }

        super.onPause();
    }

    @Override
    public void onRestart() {
        // Restores the status bar to match the player's window mode: hidden in fullscreen, shown
        // otherwise.
        super.onRestart();
        VideoView videoView = PlayerManager.getInstance(this.playerTag).getVideoView();
        if (videoView != null) {
            if (videoView.getWindowType() == VideoView.PlayMode.FULLSCREEN) {
                StatusBarUtil.hideStatusBar(this.getWindow());
            } else {
                StatusBarUtil.showStatusBar(this.getWindow());
            }
        }

    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Restores the article and position written by onSaveInstanceState under the same keys.
        this.article = bundle.getParcelable("data");
        this.position = bundle.getInt("position", -1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("position", this.position);
        bundle.putParcelable("data", this.article);
    }

    @Override
    public void onStop() {
        if (this.timer != null) {
            this.timer.cancel();
        }

        if (this.refreshTask != null) {
            this.refreshTask.cancel();
        }

        super.onStop();
    }

    /**
     * Does nothing until an article is present. Logged-out users go to the login route with code
     * 65536; logged-in users open RemarkActivity with id, column and title. A result of 200
     * reloads the scroll view and posts CommentEvent.
     */
    public final void openRemark() {
        if (this.article != null) {
            if (!AccountManager.getInstance(this).isLoggedIn()) {
                UrlRouter.launchActivity(this, 65536);
            } else {
                Intent intent = new Intent(this, RemarkActivity.class);
                intent.putExtra("artid", this.article.getId());
                intent.putExtra("divcol", this.article.getDivcol());
                intent.putExtra("title", this.article.getTitle());
                this.launchIntent(intent, new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == 200) {
                            scrollView.loadVideo(articleId, divcol);
                            EventBus.getDefault().post(new CommentEvent(articleId));
                        }
                    }
                });
            }
        }
    }

    /**
     * Sends the current approved flag as 1 or 0; the presenter result then flips approved and the
     * button image.
     */
    public final void approveArticle() {
        if (this.article != null) {
            if (!AccountManager.getInstance(this).isLoggedIn()) {
                UrlRouter.launchActivity(this, 65536);
            } else {
                interactor.approve(article.getId(), article.getDivcol(), approved ? 1 : 0, -1);
            }
        }
    }

    /**
     * Resets the player entry and then picks the player type: urlType 1 uses LiveShiftPlayer and
     * hides the panel's progress views, while null or any other value uses ExoPlayerAdapter. The
     * player is installed before prepare, and the panel is attached before setUp and start.
     */
    public final void setupPlayer() {
        player.setName(playerTag);

        ControlPanel panel = new ControlPanel(this, this.playerTag);
        PlayerManager.getInstance(this.playerTag).reset();
        if (article.getUrlType() != null && article.getUrlType().intValue() == 1) {
            PlayerManager.getInstance(this.playerTag).setPlayer(new LiveShiftPlayer(this, this.playerTag));
            panel.hideProgressViews();
        } else {
            PlayerManager.getInstance(this.playerTag).setPlayer(new ExoPlayerAdapter(this, this.playerTag));
        }
        this.player.prepare();
        panel.hideBackButton();
        panel.hideProjectionButton();
        panel.setCover(article.getCovers());
        this.player.setControlPanel(panel);
        this.player.setUp(article.getUrl());
        this.player.start();
    }

    /**
     * Cancels the old timer and zeroes the count so the new article's duration tasks can fire
     * again; the loader's success callback runs showArticle, which starts a new timer.
     */
    public final void switchArticle(Article newArticle) {
        if (this.timer != null) {
            this.timer.cancel();
        }

        if (this.refreshTask != null) {
            this.refreshTask.cancel();
        }
        this.article = newArticle;
        this.articleId = newArticle.getId();
        this.divcol = newArticle.getDivcol();
        this.elapsedSeconds = 0;
        this.articleLoader.load(articleId, divcol, true);
    }

    @Override
    public void checkLogin() {
        // Loads the current id and column with false as the flag, where switchArticle passes true.
        this.articleLoader.load(articleId, divcol, false);
    }

    public final void scrollToComments() {
        this.scrollView.scrollToCommentTitle();
    }

    private void showSharePopup() {
        if (this.article != null) {
            List items = new ArrayList<>();

            // The two social share entries appear only when an app id is configured and the
            // article either has no regionId or has a mediaId.
            if (!TextUtils.isEmpty(AccountManager.getInstance(this).getWechatAppId()) && (this.article.getRegionId() == null || this.article.getMediaId() != null)) {
                items.add(new ShareItem(R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
                items.add(new ShareItem(R.mipmap.share_icon_wechat, "微信", 1));
            }

            items.add(new ShareItem(this.collectIcon, "收藏", 3));
            items.add(new ShareItem(R.mipmap.share_icon_refresh, "刷新", 4));
            items.add(new ShareItem(R.mipmap.share_icon_copy, "复制", 5));
            items.add(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));

            // Dims the window to 0.6 alpha while the popup is shown at the bottom (gravity 80 is
            // Gravity.BOTTOM); the dismiss listener sets alpha back to 1.0.
            WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            attributes.alpha = 0.6F;
            this.getWindow().setAttributes(attributes);
            this.sharePopup = new SharePopupWindow(this, items);
            this.sharePopup.setOutsideTouchable(true);
            this.sharePopup.showAtLocation(this.getWindow().getDecorView(), 80, 0, 0);
            this.sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams attributes = DigitalVideoDetailActivity.this.getWindow().getAttributes();
                    attributes.alpha = 1.0F;
                    DigitalVideoDetailActivity.this.getWindow().setAttributes(attributes);
                }
            });
            this.sharePopup.setItemClickListener(new ShareAdapter.ItemClickListener() {
                @Override
                public void onClick(int type) {
                    switch (type) {
                        case 1:
                            // Both social items check the privacy agreement first; without it the
                            // agreement dialog opens instead. The helper is built on demand when
                            // initViews skipped it.
                            if (!PrivacyPrefs.hasPrivacyAgreement(DigitalVideoDetailActivity.this)) {
                                DigitalVideoDetailActivity.this.showAgreementDialog();
                            } else {
                                if (DigitalVideoDetailActivity.this.commentPresenter == null) {
                                    DigitalVideoDetailActivity.this.commentPresenter = new ShareHelper(DigitalVideoDetailActivity.this,
                                            ArticleSdkConfig.getInstance().getLogo());
                                }
                                // Item type 1 shares on channel 0 and item type 2 on channel 1,
                                // both with the share fields built in showArticle.
                                DigitalVideoDetailActivity.this.commentPresenter.share(DigitalVideoDetailActivity.this, 0,
                                        shareTitle, shareUrl, summary, coverUrl);
                            }
                            break;
                        case 2:

                            if (!PrivacyPrefs.hasPrivacyAgreement(DigitalVideoDetailActivity.this)) {
                                DigitalVideoDetailActivity.this.showAgreementDialog();
                            } else {
                                if (DigitalVideoDetailActivity.this.commentPresenter == null) {
                                    DigitalVideoDetailActivity.this.commentPresenter = new ShareHelper(DigitalVideoDetailActivity.this,
                                            ArticleSdkConfig.getInstance().getLogo());
                                }
                                DigitalVideoDetailActivity.this.commentPresenter.share(DigitalVideoDetailActivity.this, 1,
                                        shareTitle, shareUrl, summary, coverUrl);
                            }
                            break;

                        case 3:
                            // Sends the current collected flag; the COLLECT or UNCOLLECT result
                            // updates the flag and the popup icon.
                            interactor.toggleCollect(articleId, divcol, DigitalVideoDetailActivity.this.collected?1:0, -1);
                            break;

                        case 4:
                            initListeners();
                            break;

                            case 5:
                            // Copies the share link and shows a toast only when the copy succeeds.
                            if (ClipboardUtil.copy(shareUrl, DigitalVideoDetailActivity.this)) {
                                ToastUtil.show("复制成功");
                            }

                            break;

                        case 9:
                            // The report dialog is created once and reused for later reports from
                            // this screen.
                            if (DigitalVideoDetailActivity.this.reportDialog == null) {
                                DigitalVideoDetailActivity.this.reportDialog = new ReportDialog(DigitalVideoDetailActivity.this, 1, "1663225440690");
                            }
                            DigitalVideoDetailActivity.this.reportDialog.show(articleId, divcol);

                            break;
                    }

                    // Every click closes the popup, which also runs the dismiss listener that
                    // restores the window alpha.
                    DigitalVideoDetailActivity.this.sharePopup.dismiss();
                }
            });
        }
    }
}
