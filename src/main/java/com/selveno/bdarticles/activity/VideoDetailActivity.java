/*
 * Plays one video article and shows its title, source, play count, approve and collect state, and
 * a scroll view of comments and recommended videos. initViews reads the article key from a
 * deep-link URI, a parcelled Article or plain extras, starts three integral-config fetches and
 * builds the action and article presenters. checkLogin loads the article, and each load ends in
 * bindArticle, which sets up the player, starts a one-second timer, records a read and fills the
 * views. Timer ticks pass through PlayTimeHandler to onPlaySecond, which completes duration tasks.
 * The PlayerManager instance keyed by playerTag is shared by every method, and the lifecycle
 * overrides pause or release it and cancel the timer.
 */
package com.selveno.bdarticles.activity;

import account.AccountManager;
import statusbar.StatusBarUtil;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import app.feed.ArticleActionPresenter;
import app.feed.ArticlePresenter;
import app.navigation.LogoutHelper;
import app.navigation.UrlRouter;
import app.network.NetConfig;
import app.startup.PrivacyPrefs;
import app.sync.ShowSettings;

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

public class VideoDetailActivity extends BaseActivity {

    private TextView remarkText;
    private BaseImageView approveButton, shareButton, commentButton;
    private VideoView player;
    private TextView titleView, sourceView, playNumView;
    private LinearLayout playNumContainer;
    private BaseImageView backButton;
    private VideoPageScrollView scrollView;

    /**
     * Key of the article on screen, used by every presenter, report and share call; loadArticle
     * overwrites both when another video is opened.
     */
    private String articleId, divCol;
    private Article article;
    /**
     * Only the parcelled-article branch of initViews sets this, with -1 when the extra is absent;
     * otherwise it keeps the int default 0. finish returns it to the caller.
     */
    private int position;

    private ArticlePresenter articlePresenter;
    private ArticleActionPresenter actionPresenter;
    private ReportDialog reportDialog;
    private User user;
    /**
     * Created in initViews only once the privacy agreement exists; otherwise the share handler
     * creates it lazily on the first share click.
     */
    private ShareHelper commentPresenter;
    private SharePopupWindow sharePopup;

    /**
     * Derived in bindArticle from the bound article and reused by the share and copy items of the
     * popup.
     */
    private String summary, title, shareUrl, coverUrl;


    /**
     * Filled asynchronously by the IntegralConfigFetcher callbacks; each stays null until its
     * fetch succeeds, and every reader checks for null and casts the elements to IntegralConfig.
     */
    private List collectConfigs, approveConfigs, durationConfigs;
    /**
     * Mirrors the server state: set in bindArticle, updated by the action callbacks, and sent back
     * as 1 or 0 when toggling.
     */
    private boolean approved;
    private boolean collected = false;
    /**
     * Icon for the collect item of the share popup, swapped together with the collected flag so
     * the next popup shows the current state.
     */
    private int collectIcon = com.selveno.bdbase.R.mipmap.share_icon_collect_nor;
    private String playerTag = VideoDetailActivity.class.getName();
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Created when the activity is constructed, so its messages are handled on that thread rather
     * than on the Timer thread.
     */
    private final PlayTimeHandler timeHandler = new PlayTimeHandler(this);

    /**
     * Number of timer ticks since the current article was loaded; loadArticle resets it to 0.
     */
    private int elapsedSeconds = 0;

    /**
     * Stay 0 until the player reports a size, and adjustVideoSize does nothing while either is 0.
     */
    private int videoWidth = 0, videoHeight = 0;

    @Override
    public void initViews() {
        // Installs a default engine and orientation listener under this screen's key; setupPlayer
        // resets and replaces the engine once an article is bound.
        PlayerManager.getInstance(playerTag).setOnOrientationChangeListener(new OrientationChangeListener());
        PlayerManager.getInstance(playerTag).setPlayer(new ExoPlayerAdapter(this, playerTag));
        Intent intent = getIntent();
        if(intent != null){
            // A view intent carries the key as the query parameters id and divcol, a "data" extra
            // carries a whole Article, and plain extras are the fallback; with no intent, both
            // keys stay null.
            if(Intent.ACTION_VIEW.equals(intent.getAction())){
                Uri uri = intent.getData();
                if(uri != null){
                    articleId = uri.getQueryParameter("id");
                    divCol = uri.getQueryParameter("divcol");
                }
            }else if(intent.hasExtra("data")){
                article = intent.getParcelableExtra("data");
                position = intent.getIntExtra("position", -1);
                if(article != null){
                    articleId = article.getId();
                    divCol = article.getDivcol();
                }
            }else{
                articleId = intent.getStringExtra("id");
                divCol = intent.getStringExtra("divcol");
            }
        }

        IntegralConfigFetcher configFetcher = new IntegralConfigFetcher(this);

        // Each fetch type fills its own list (2 durations, 3 collect, 8 approve); a failure leaves
        // that list null, so the matching reporting is skipped.
        configFetcher.fetch(2, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onLoaded(List configs) {
                durationConfigs = configs;
            }

            @Override
            public void onFailure() {

            }
        });

        configFetcher.fetch(3, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onLoaded(List configs) {
                collectConfigs = configs;
            }

            @Override
            public void onFailure() {

            }
        });

        configFetcher.fetch(8, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onLoaded(List configs) {
                approveConfigs = configs;
            }

            @Override
            public void onFailure() {

            }
        });

        // Read once here and refreshed in onActivityResult after a login result.
        user = UserSave.getUser(this);
        // The share helper is built only after the privacy agreement; share clicks check again
        // before using it.
        if(PrivacyPrefs.hasPrivacyAgreement(this)){
            commentPresenter = new ShareHelper(this, ArticleSdkConfig.getInstance().getLogo());
        }

        actionPresenter = new ArticleActionPresenter(this, this, new ArticleActionPresenter.ActionListener() {
            @Override
            public void onAction(ArticleActionPresenter.ActionType type, String id, int result) {
                // Receives the outcome of read, collect and approve requests and keeps the local
                // flags, icons and event bus listeners in step with it.
                switch (type){
                    case READ:{
                        EventBus.getDefault().post(new ArticleReadEvent(article.getId()));
                        break;
                    }
                    case COLLECT:{
                        // Setting the icon here makes the next popup show the selected collect
                        // icon; the Article is marked as well, so a saved instance keeps the
                        // state.
                        collected = true;
                        collectIcon = com.selveno.bdbase.R.mipmap.share_icon_collect_sel;
                        article.setCollected(true);
                        if(collectConfigs != null && collectConfigs.size() > 0){
                            // Each collect config reports its task once per successful collect,
                            // keyed by the article's own id and divcol.
                            for(Object value:collectConfigs){
                                IntegralConfig collectConfig = (IntegralConfig)value;
                                IntegralTasks.reportTask(VideoDetailActivity.this, collectConfig.getId(), article.getId(), article.getDivcol(), 0);
                            }
                        }
                        EventBus.getDefault().post(new CollectEvent(id, false));
                        break;
                    }
                    case UNCOLLECT:{
                        collected = false;
                        collectIcon = com.selveno.bdbase.R.mipmap.share_icon_collect_nor;
                        EventBus.getDefault().post(new CollectEvent(id, true));
                        break;
                    }
                    case APPROVE:{
                        approved = true;
                        approveButton.setImageDrawable(getResources().getDrawable(com.selveno.bdarticles.R.mipmap.content_btn_appreciate_sel));
                        // Approve tasks are reported with the id from the callback and the divCol
                        // field, once per config.
                        if(approveConfigs != null && approveConfigs.size() > 0){
                            for(Object value:approveConfigs){
                                IntegralConfig approveConfig = (IntegralConfig) value;
                                IntegralTasks.reportTask(VideoDetailActivity.this, approveConfig.getId(), id, divCol, 0);
                            }
                        }
                        // Listeners get the article id with true on approve and false on
                        // unapprove; the collect events above carry false on collect and true on
                        // uncollect.
                        EventBus.getDefault().post(new ApproveEvent(id, true));
                        break;
                    }
                    case UNAPPROVE:{
                        approved = false;
                        approveButton.setImageDrawable(getResources().getDrawable(com.selveno.bdarticles.R.mipmap.content_btn_appreciate_nor));
                        EventBus.getDefault().post(new ApproveEvent(id, false));
                        break;
                    }
                }
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }
        });

        articlePresenter = new ArticlePresenter(this, this, new ArticlePresenter.ArticleCallback() {
            @Override
            public void onLoaded(Article article, boolean needSave) {
                // Every successful load, including a refresh and a recommendation click, replaces
                // the article and rebinds the whole screen.
                VideoDetailActivity.this.article = article;
                bindArticle();
            }

            @Override
            public void error(int code, String message) {
                // Any load error shows this alert, and its button finishes the activity, which
                // also returns the position result through finish.
                new MyAlertDialog.AlertDialogBuilder(VideoDetailActivity.this)
                        .setTitle("提示")
                        .setMessage("该文章已被删除")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).create().show();
            }
        });
        // Listeners are wired last, after the presenters they call exist.
        init();
    }

    private void setupPlayer(){
        // Gives the view the same key as the PlayerManager instance, so manager calls made with
        // playerTag reach this view.
        player.setName(playerTag);
        player.setChangeScreenListener(new ChangeScreenListener() {
            @Override
            public void onChangeScreen() {
                // When the player leaves its fullscreen mode, the fullscreen flag is cleared and
                // the transparent status bar restored.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                StatusBarUtil.setTransparent(VideoDetailActivity.this);
                StatusBarUtil.setStatusBarColor(VideoDetailActivity.this, com.selveno.bdviews.R.color.trans_0);
            }
        });
        ControlPanel controlPanel = new ControlPanel(this, playerTag);
        // Reset runs each time an article is bound, before the engine for the new URL is
        // installed.
        PlayerManager.getInstance(playerTag).reset();
        // getUrlType is an Integer, so it is null-checked before the comparison unboxes it; 1
        // selects the live-shift engine without progress views, and any other value, null
        // included, uses ExoPlayerAdapter.
        if(article.getUrlType() != null && article.getUrlType() == 1){
            PlayerManager.getInstance(playerTag).setPlayer(new LiveShiftPlayer(this, playerTag));
            controlPanel.hideProgressViews();
        }else{
            PlayerManager.getInstance(playerTag).setPlayer(new ExoPlayerAdapter(this, playerTag));
        }

        // Resizes the view to the screen width at the video's aspect ratio, for example a
        // 1920x1080 video on a 1080 px screen gets height 1080*1080/1920 = 607.
        PlayerManager.getInstance(playerTag).setVideoSizeChangedListener(new VideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                videoWidth = width;
                videoHeight = height;
                adjustVideoSize(DisplayUtils.getDisplayWidth(VideoDetailActivity.this));
            }
        });
        controlPanel.hideBackButton();
        controlPanel.hideProjectionButton();
        controlPanel.setCover(article.getCovers());
        player.setControlPanel(controlPanel);
        // The URL is set before start, so playback begins as soon as the article is bound.
        player.setUp(article.getUrl());
        player.start();
    }

    private void loadArticle(Article a){
        // bindArticle creates a new Timer and task for every load, so the old pair is cancelled
        // first; otherwise two timers would tick and count each second twice.
        if(timer != null){
            timer.cancel();
        }
        if(timerTask != null){
            timerTask.cancel();
        }
        article = a;
        articleId = a.getId();
        divCol = a.getDivcol();
        // Restarts the count so duration tasks for the new article are measured from its own
        // start.
        elapsedSeconds = 0;
        // Loads with the third argument true, unlike checkLogin, which passes false; the result
        // arrives in the ArticlePresenter callback.
        articlePresenter.load(articleId, divCol, true);
    }

    private void scrollToComments(){
        scrollView.scrollToCommentTitle();
    }

    private void adjustVideoSize(int screenWidth){
        if(videoWidth > 0 && videoHeight > 0){
            // Multiplying before dividing keeps integer precision: 720 px width on a 1280x720
            // video gives 720*720/1280 = 405.
            player.setSize(screenWidth, screenWidth * videoHeight / videoWidth);
        }
    }

    private void bindArticle(){
        // A timer starts only if durationConfigs has already arrived; otherwise this article gets
        // no tick count.
        startPlayTimer();
        if(player != null){
            setupPlayer();
        }
        // Records the read; the READ callback then posts ArticleReadEvent for the list screens.
        actionPresenter.read(articleId, divCol, -1);
        titleView.setText(article.getTitle());
        sourceView.setText(article.getSource());
        // The play count row shows only when ShowSettings allows it; otherwise it is removed from
        // the layout with GONE.
        if(ShowSettings.isVideoRead(this)){
            playNumContainer.setVisibility(View.VISIBLE);
            playNumView.setText(article.getReadedNum() + "播放量");
        }else{
            playNumContainer.setVisibility(View.GONE);
        }
        // Both flags are taken from the freshly loaded article, overwriting any earlier local
        // toggles.
        if(article.isApproved()){
            approved = true;
            approveButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), com.selveno.bdarticles.R.mipmap.content_btn_appreciate_sel, getTheme()));
        }else{
            approved = false;
            approveButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), com.selveno.bdarticles.R.mipmap.content_btn_appreciate_nor, getTheme()));
        }
        if(article.isCollected()){
            collected = true;
            collectIcon = com.selveno.bdbase.R.mipmap.share_icon_collect_sel;
        }else{
            collected = false;
            collectIcon = com.selveno.bdbase.R.mipmap.share_icon_collect_nor;
        }
        // Recommendation clicks replay another article in this same screen through loadArticle
        // instead of opening a new activity.
        scrollView.setListener(new CommendView.OnArticleClickListener() {
            @Override
            public void onArticleClick(Article article) {
                loadArticle(article);
            }
        });
        // The share link is rebuilt on every bind from the configured host and the article's id
        // and divcol.
        shareUrl = "https://" + NetConfig.getInstance().getHost() + "/NRpaisss/plwfx_yhf.html?id=" + article.getId() + "&divcol=" + article.getDivcol();
        summary = article.getSummary();
        title = article.getTitle();
        // Summaries longer than 21 characters become their first 20 plus an ellipsis: 21
        // characters stay whole, 22 become 20 plus the ellipsis.
        if(summary != null && summary.length() > 21){
            summary = summary.substring(0, 20) + "…";
        }
        // Covers is a comma-separated list and only the first entry is shared; an empty list
        // leaves coverUrl at its previous value.
        if(!TextUtils.isEmpty(article.getCovers())){
            coverUrl = article.getCovers().split(",")[0];
        }
        // Loads the comment and recommendation content of the scroll view for the same key.
        scrollView.loadVideo(articleId, divCol);
    }

    private void showSharePopup(){
        // The popup needs the share fields that bindArticle fills, so nothing opens before an
        // article is bound.
        if(article == null){
            return;
        }
        List shareItems = new ArrayList<>();
        // The two social share items appear only with a non-empty token and when the article has
        // no region id or has a media id.
        if(!TextUtils.isEmpty(AccountManager.getInstance(this).getToken())){
            if(article.getRegionId() == null || article.getMediaId() != null){
                shareItems.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
                shareItems.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_wechat, "微信", 1));
            }
        }
        // The third ShareItem argument is the id that the click switch below dispatches on.
        shareItems.add(new ShareItem(collectIcon, "收藏", 3));
        shareItems.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_refresh, "刷新", 4));
        shareItems.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_copy, "复制", 5));
        shareItems.add(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));


        // The window is dimmed to 0.6 alpha while the popup shows, and the dismiss listener
        // restores 1.0.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
        sharePopup = new SharePopupWindow(this, shareItems);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        sharePopup.setItemClickListener(new ShareAdapter.ItemClickListener() {
            @Override
            public void onClick(int item) {
                switch (item){
                    // Items 1 and 2 share through the same helper with target 0 and 1, and both
                    // show the agreement dialog instead when the privacy agreement is missing.
                    case 1:{
                        if(!PrivacyPrefs.hasPrivacyAgreement(VideoDetailActivity.this)){
                            showAgreementDialog();
                        }else{
                            if(commentPresenter == null){
                                commentPresenter = new ShareHelper(VideoDetailActivity.this, ArticleSdkConfig.getInstance().getLogo());
                            }
                            commentPresenter.share(VideoDetailActivity.this, 0, title, shareUrl, summary, coverUrl);
                        }
                        break;
                    }
                    case 2:{
                        if(!PrivacyPrefs.hasPrivacyAgreement(VideoDetailActivity.this)){
                            showAgreementDialog();
                        }else{
                            if(commentPresenter == null){
                                commentPresenter = new ShareHelper(VideoDetailActivity.this, ArticleSdkConfig.getInstance().getLogo());
                            }
                            commentPresenter.share(VideoDetailActivity.this, 1, title, shareUrl, summary, coverUrl);
                        }
                        break;
                    }
                    case 3:{
                        // Sends the current collected state as 1 or 0; the COLLECT or UNCOLLECT
                        // callback flips the flag only after the server answers.
                        actionPresenter.toggleCollect(articleId, divCol, (collected ? 1 : 0), -1);
                        break;
                    }
                    case 4:{
                        // Refresh reloads the current article through loadArticle, restarting the
                        // timer and the tick count.
                        loadArticle(article);
                        break;
                    }
                    case 5:{
                        // The toast shows only when ClipboardUtil reports a successful copy.
                        if(ClipboardUtil.copy(shareUrl, VideoDetailActivity.this)){
                            ToastUtil.show("复制成功");
                        }
                        break;
                    }
                    case 9:{
                        if(reportDialog == null){
                            // The report dialog is created on first use and reused by later
                            // reports.
                            reportDialog = new ReportDialog(VideoDetailActivity.this, 1, "1663225440690");
                        }
                        reportDialog.show(articleId, divCol);
                        break;
                    }
                }
                // Every click dismisses the popup, and dismissal restores the window alpha.
                sharePopup.dismiss();
            }
        });
    }

    // Ticks once per second so that duration-based integral tasks can be completed
    private void startPlayTimer(){
        // With no duration configs loaded nothing is scheduled, so onPlaySecond never runs for
        // this article.
        if(durationConfigs != null){
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer thread, so it only posts message 22; the handler
                    // then calls onPlaySecond on the activity's thread.
                    Message msg = timeHandler.obtainMessage(22);
                    timeHandler.sendMessage(msg);
                }
            };
            // A daemon Timer with delay 0, so the first tick comes at once and elapsedSeconds
            // becomes 1 right after binding.
            timer = new Timer(true);
            timer.schedule(timerTask, 0L, 1000L);
        }
    }

    @Override
    public void initBeforeLayout() {
        LogoutHelper.getInstance().logout(this);
        setContentView(R.layout.activity_video_detail);

        // The timestamp suffix gives each instance its own PlayerManager key, so two open detail
        // screens never share a player, and remove() in onDestroy releases only this one. Every
        // use of playerTag must come after this line, because the key changes here.
        playerTag += System.currentTimeMillis();
        // Makes the status bar transparent for the layout that was just set.
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        // Every view is looked up here, and later methods use these fields without null checks,
        // except player in bindArticle.
        remarkText = findViewById(R.id.remark_text);
        approveButton = findViewById(R.id.approve_btn);
        shareButton = findViewById(R.id.share_btn);
        commentButton = findViewById(R.id.comment_btn);
        player = findViewById(R.id.player);
        titleView = findViewById(R.id.title);
        sourceView = findViewById(R.id.source);
        playNumView = findViewById(R.id.play_num);
        playNumContainer = findViewById(R.id.play_num_container);
        backButton = findViewById(R.id.back_btn);
        scrollView = findViewById(R.id.scroll_view);
    }

    private void init(){
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePopup();
            }
        });
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToComments();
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

    private void openRemark(){
        if(article == null){
            return;
        }
        // A user who is not logged in is routed with 65536 instead of opening the comment editor.
        if(!AccountManager.getInstance(this).isLoggedIn()){
            UrlRouter.launchActivity(this, 65536);
        }else{
            Intent remarkIntent = new Intent(this, RemarkActivity.class);
            remarkIntent.putExtra("artid", article.getId());
            remarkIntent.putExtra("divcol", article.getDivcol());
            remarkIntent.putExtra("title", article.getTitle());
            // A result code of 200 from the editor reloads the scroll view content and posts
            // CommentEvent for other screens.
            launchIntent(remarkIntent, new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if(result.getResultCode() == 200){
                        scrollView.loadVideo(articleId, divCol);
                        EventBus.getDefault().post(new CommentEvent(articleId));
                    }
                }
            });
        }
    }

    private void toggleApprove(){
        if(article == null){
            return;
        }
        if(!AccountManager.getInstance(this).isLoggedIn()){
            UrlRouter.launchActivity(this, 65536);
        }else {
            // Sends the current approved state as 1 or 0; the APPROVE or UNAPPROVE callback
            // updates the flag and icon.
            actionPresenter.approve(article.getId(), article.getDivcol(), (approved ? 1 : 0), -1);
        }
    }

    /**
     * Runs once per tick; the count passes each value once per load, so a config with duration 30
     * completes on the 30th tick and only then.
     */
    public void onPlaySecond(){
        elapsedSeconds++;
        if(durationConfigs != null){
            for(Object value:durationConfigs){
                IntegralConfig read = (IntegralConfig)value;
                if(read.getDuration().intValue() == elapsedSeconds){
                    IntegralTasks.completeTask(VideoDetailActivity.this, read.getId(), article.getId(), article.getDivcol());
                }
            }
        }
    }

    @Override
    public void onDisplayFeatureShown() {
        // Allows any sensor orientation and turns off the player's own orientation requests and
        // listener, then sizes the video and scroll view to the display width.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        VideoView vv = PlayerManager.getInstance(playerTag).getVideoView();
        if(vv != null){
            vv.setReqOrientation(false);
        }
        player.setReqOrientation(false);
        PlayerManager.getInstance(playerTag).setOnOrientationChangeListener(null);
        int screenWidth = DisplayUtils.getDisplayWidth(this);
        adjustVideoSize(screenWidth);
        scrollView.setCommendPosition(screenWidth);
    }

    @Override
    public void onDisplayFeatureHidden() {
        // Turns the player's orientation control back on, locks to sensor landscape when the
        // player is in FULLSCREEN and to portrait otherwise, and sizes with the panel width.
        player.setReqOrientation(true);
        VideoView vv = PlayerManager.getInstance(playerTag).getVideoView();
        if(vv != null){
            vv.setReqOrientation(true);
            if((vv.getWindowType() == VideoView.PlayMode.FULLSCREEN)){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }else{
            if((player.getWindowType() == VideoView.PlayMode.FULLSCREEN)){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Re-registers the orientation listener that onDisplayFeatureShown removed.
        PlayerManager.getInstance(playerTag).setOnOrientationChangeListener(new OrientationChangeListener());
        int screenWidth = DisplayUtils.getPanelWidth(this);
        adjustVideoSize(screenWidth);
        scrollView.setCommendPosition(screenWidth);
    }

    @Override
    public void finish() {
        // Every exit through finish, including back, the back button and the error dialog, returns
        // code 200 with the position.
        Intent i = new Intent();
        i.putExtra("position", position);
        setResult(200, i);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Result code 65536 re-reads the saved user.
        if(resultCode == 65536){
            user = UserSave.getUser(this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The player may consume back presses first; the activity closes only when it returns
        // false.
        if(PlayerManager.getInstance(playerTag).handleBackPressed()){
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Releases only the player registered under this instance's key, then stops the tick
        // timer.
        PlayerManager.release(playerTag, this);
        if(timer != null){
            timer.cancel();
        }
        if(timerTask != null){
            timerTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing stops playback and cancels the timer; only bindArticle creates a new one.
        PlayerManager.getInstance(playerTag).pause();
        if(timer != null){
            timer.cancel();
        }
        if(timerTask != null){
            timerTask.cancel();
        }
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // On return, a player still in FULLSCREEN keeps the status bar hidden; otherwise the
        // transparent bar is restored.
        VideoView vv = PlayerManager.getInstance(playerTag).getVideoView();
        if(vv != null){
            if(vv.getWindowType() == VideoView.PlayMode.FULLSCREEN){
                StatusBarUtil.hideStatusBar(getWindow());
            }else{
                StatusBarUtil.setTransparent(this);
                StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the article and position under the same keys as the intent extras.
        article = savedInstanceState.getParcelable("data");
        position = savedInstanceState.getInt("position", -1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the position and current article so onRestoreInstanceState can restore them.
        outState.putInt("position", position);
        outState.putParcelable("data", article);
    }

    @Override
    public void onStop() {
        // Stopping also cancels the timer, in case it was started after onPause.
        if(timer != null){
            timer.cancel();
        }
        if(timerTask != null){
            timerTask.cancel();
        }
        super.onStop();
    }

    @Override
    public void checkLogin() {
        // Loads the current key with the third argument false; the result goes through the
        // ArticlePresenter callback to bindArticle.
        articlePresenter.load(articleId, divCol, false);
    }

    /**
     * Holds the activity only weakly, so a pending tick does not keep a destroyed screen in
     * memory; ticks that arrive after it is collected are dropped.
     */
    public static class PlayTimeHandler extends Handler {
        private final WeakReference activityRef;
        public PlayTimeHandler(VideoDetailActivity activity){
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only message 22, the tick posted by the timer task, is handled.
            if(msg.what == 22){
                VideoDetailActivity activity = (VideoDetailActivity)activityRef.get();
                super.handleMessage(msg);
                if(activity != null){
                    activity.onPlaySecond();
                }
            }
        }
    }
}
