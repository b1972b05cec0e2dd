/*
 * Shows one article in a web view hosted by a base link activity, with a bottom bar and a popup
 * menu for collecting, sharing, copying, refreshing and reporting. initViews reads the article id
 * and divcol from the launching intent, builds two presenters, fetches two lists of point-award
 * configs, then calls initWebView and loadData. The article presenter's onLoaded callback drives
 * showArticle, which builds the page and share URLs, syncs the collect state and starts the read
 * timer. A once-per-second timer posts to ReadTimerHandler, which calls awardReadIntegrals on the
 * main thread to complete each read task whose duration matches the elapsed seconds.
 * initBeforeLayout must run before initViews, because initViews uses the views it binds.
 */
package com.selveno.bdarticles.activity;

import a2.AccountManager;

import a6.DeviceTypeUtils;
import statusbar.StatusBarUtil;

import app.network.NetConfig;

import app.navigation.UrlRouter;

import app.startup.PrivacyPrefs;

import article.bridge.ArticleJsBridge;

import integral.api.IntegralTasks;

import app.feed.ArticleActionPresenter;
import app.feed.ArticlePresenter;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.res.ResourcesCompat;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.data.SharedPreferencesUtil;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdintegral.data.IntegralConfigFetcher;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdreport.views.ReportDialog;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.webview.MyWebView;
import com.selveno.webview.activity.BaseLinkActivity;

import d2.ArticleReadEvent;

import display.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import share.ShareHelper;

import org.greenrobot.eventbus.EventBus;

import org.jsoup.Jsoup;

import clipboard.ClipboardUtil;

import event.CommentEvent;

import toast.ToastUtil;

public class ArticleActivity extends BaseLinkActivity {

    /**
     * Reports reads and toggles collection; its callback updates collected, collectIcon and the
     * bottom-bar button, and completes collect tasks.
     */
    private ArticleActionPresenter collectPresenter;

    /**
     * Loads the article; its onLoaded callback replaces the article field and calls showArticle.
     */
    private ArticlePresenter articlePresenter;

    private TextView remarkText;

    private BaseImageView collectBtn, shareBtn, commentBtn, backBtn, shareBtnTop, topPic, voiceTop;

    private RelativeLayout bottomLayout, contentLayout;
    private LinearLayout backLayout;
    private TextView topText;

    /**
     * Set from the intent extra, replaced on every presenter load, and saved and restored across
     * instance state.
     */
    private Article article;

    private String summary, coverUrl, title;

    private String shareUrl;

    private String articleId;

    private String divcol;

    /**
     * Current collect state; passed to toggleCollect as 1 or 0 so the presenter knows which way to
     * switch.
     */
    private boolean collected = false;

    /**
     * Scroll distance over which the header fades out, set in initBeforeLayout from the screen
     * density.
     */
    private float scrollRange;

    private ShareHelper shareHelper;

    private ReportDialog reportDialog;

    private SharePopupWindow sharePopup;

    /**
     * Raw lists of IntegralConfig, filled by the two fetch callbacks and null until a fetch
     * succeeds; a failed fetch leaves them null.
     */
    private List readIntegrals, collectIntegrals;

    private Timer timer;

    private TimerTask timerTask;

    /**
     * Icon shown for the collect entry in the popup menu, kept in step with collected so the menu
     * reflects the current state.
     */
    private int collectIcon = com.selveno.bdbase.R.mipmap.share_icon_collect_nor;

    /**
     * Web view text zoom in percent, chosen from the stored text style before initWebView applies
     * it.
     */
    private int textZoom = 100;

    /**
     * Returned to the caller in finish; -1 when the "data" extra carries no position, and left at
     * 0 for the other launch paths.
     */
    private int position;

    private final ReadTimerHandler handler = new ReadTimerHandler(this);
    /**
     * Seconds of reading counted by awardReadIntegrals; reset only in loadArticle, not on each
     * timer start.
     */
    private int readCount = 0;

    /**
     * Plain text of the article body for the voice button; null until showArticle extracts it.
     */
    private String audioText = null;

    /**
     * Holds the activity only weakly, so a queued tick doesn't keep a finished activity reachable;
     * if it has been collected, the tick is dropped.
     */
    private static class ReadTimerHandler extends Handler {
        private final WeakReference activityRef;

        ReadTimerHandler(ArticleActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message 22, the read tick sent by startReadTimer, is handled; other messages
            // are ignored.
            if (msg.what == 22) {
                ArticleActivity activity = ((ArticleActivity) activityRef.get());
                super.handleMessage(msg);
                if (activity != null) {
                    activity.awardReadIntegrals();
                }
            }
        }
    }


    @Override
    public void initViews() {
        super.initViews();
        // Three launch paths: a VIEW intent supplies id and divcol as URI query parameters, a
        // "data" extra supplies a parcelled article plus its list position, and otherwise plain
        // "id" and "divcol" string extras are used.
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri data = intent.getData();
                if (data != null) {
                    articleId = data.getQueryParameter("id");
                    divcol = data.getQueryParameter("divcol");
                }
            } else {
                if (intent.hasExtra("data")) {
                    article = intent.getParcelableExtra("data");
                    position = intent.getIntExtra("position", -1);
                    if (article != null) {
                        articleId = article.getId();
                        divcol = article.getDivcol();
                    }
                } else {
                    articleId = intent.getStringExtra("id");
                    divcol = intent.getStringExtra("divcol");
                }
            }
        }
        // Initial visibility of the voice button; showArticle sets it again once the article has
        // loaded.
        voiceTop.setVisibility(articleId.equals("498445660954039266") ? View.VISIBLE : View.INVISIBLE);
        IntegralConfigFetcher configFetcher = new IntegralConfigFetcher(this);
        collectPresenter = new ArticleActionPresenter(this, this, new ArticleActionPresenter.ActionListener() {
            @Override
            public void onAction(ArticleActionPresenter.ActionType type, String msg, int key) {
                // READ posts an event carrying the article id; COLLECT and UNCOLLECT switch the
                // icons and state, and only COLLECT completes each fetched collect task.
                switch (type) {
                    case READ:
                        EventBus.getDefault().post(new ArticleReadEvent(article.getId()));
                        break;
                    case COLLECT:
                        collected = true;
                        collectIcon = com.selveno.bdbase.R.mipmap.share_icon_collect_sel;
                        collectBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_collect_sel, getTheme()));
                        if (collectIntegrals != null && collectIntegrals.size() > 0) {
                            for (IntegralConfig config : (List<IntegralConfig>) collectIntegrals) {
                                IntegralTasks.completeTask(ArticleActivity.this, config.getId(), article.getId(), article.getDivcol());
                            }
                        }
                        break;
                    case UNCOLLECT:
                        collected = false;
                        collectIcon = com.selveno.bdbase.R.mipmap.share_icon_collect_nor;
                        collectBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_collect_nor, getTheme()));
                        break;
                }
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
        articlePresenter = new ArticlePresenter(this, this, new ArticlePresenter.ArticleCallback() {
            @Override
            public void onLoaded(Article article, boolean firstLoad) {
                ArticleActivity.this.article = article;
                showArticle(firstLoad);
            }

            @Override
            public void error(int code, String msg) {
                // A load failure hides the spinner and shows a dialog whose confirm button closes
                // the activity, so the user never stays on an empty page.
                loadingView.setVisibility(View.GONE);
                new MyAlertDialog.AlertDialogBuilder(ArticleActivity.this)
                        .setTitle("提示")
                        .setMessage(msg)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArticleActivity.this.finish();
                            }
                        }).create().show();
            }
        });
        // The share helper is only created up front once privacy consent exists; otherwise the
        // share menu creates it lazily after consent.
        if (PrivacyPrefs.hasPrivacyAgreement(this))
            shareHelper = new ShareHelper(this, ArticleSdkConfig.getInstance().getShareAppId());
        // Config type 2 fills the read-time awards and type 3 the collect awards; failures are
        // ignored and leave the lists null.
        configFetcher.fetch(2, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onLoaded(List configs) {
                readIntegrals = configs;
            }
        });
        configFetcher.fetch(3, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onLoaded(List configs) {
                collectIntegrals = configs;
            }
        });
        // Maps the stored style to a zoom: "big" gives 114, "small" 85, "super" 128, and any other
        // value or a missing one gives 100.
        String textStyle = SharedPreferencesUtil.getString2(this, "textStyle", "type");
        if (null != textStyle) {
            switch (textStyle) {
                default:
                    textZoom = 100;
                    break;
                case "big":
                    textZoom = 114;
                    break;
                case "small":
                    textZoom = 85;
                    break;
                case "super":
                    textZoom = 128;
                    break;
            }
        } else {
            textZoom = 100;
        }
        // Requests hardware acceleration for the window; any exception is swallowed so the page
        // still opens without it.
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception ignored) {
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleActivity.this.finish();
            }
        });
        voiceTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A parse status of 2 opens the subject page with the parsed video URL and
                // caption; any other status hands the title and extracted text to the router
                // instead.
                if(article.getParseVideoStatus() == 2){
                    UrlRouter.openSubjectPage(ArticleActivity.this, article.getParseVideoUrl(), article.getParseVideoCaption());
                }else{
                    String logText = "audioText: " + ArticleActivity.this.audioText;
                    UrlRouter.storeText(ArticleActivity.this, article.getTitle(), audioText);
                }
            }
        });
        // Runs after textZoom is chosen, because initWebView applies it to the web view settings.
        initWebView();
        loadData();
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_article);
        // Translucent pixel format for the window, set right after the layout is inflated.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        backLayout = findViewById(R.id.back);
        webView = findViewById(R.id.web);
        remarkText = findViewById(R.id.remark_text);
        collectBtn = findViewById(R.id.collect_btn);
        shareBtn = findViewById(R.id.share_btn);
        commentBtn = findViewById(R.id.comment_btn);
        backBtn = findViewById(R.id.back_btn);
        shareBtnTop = findViewById(R.id.share_btn_top);
        bottomLayout = findViewById(R.id.bottom);
        loadingView = findViewById(R.id.loading);
        topPic = findViewById(R.id.top_pic);
        topText = findViewById(R.id.top_text);
        voiceTop = findViewById(R.id.voice_top);
        contentLayout = findViewById(R.id.layout);
        int color = Color.WHITE;
        // A non-zero notice type is a theme attribute resolved to a colour, falling back to white;
        // zero keeps white.
        int noticeType = ArticleSdkConfig.getInstance().getNoticeType();
        if (noticeType != 0) {
            TypedArray array = obtainStyledAttributes(new int[]{noticeType});
            color = array.getColor(0, Color.WHITE);
            array.recycle();
        }
        // Darkness is judged from the theme colour before the dark-mode grey replaces it, so icon
        // and text choices follow the configured colour.
        boolean dark = !DeviceTypeUtils.isLightColor(color);
        // A non-white colour tints the status bar and header, with white icons when dark and light
        // status-bar mode otherwise; white makes the status bar transparent.
        if (color != Color.WHITE) {
            if (DeviceTypeUtils.isDarkMode(this)) {
                color = Color.parseColor("#999999");
            }
            StatusBarUtil.setStatusBarColor(this, color);
            backLayout.setBackgroundColor(color);
            if (dark) {
                backBtn.setImageResource(com.selveno.bdviews.R.mipmap.nav_back_white);
                shareBtnTop.setImageResource(R.mipmap.short_video_more);
            } else
                StatusBarUtil.setLightMode(this);
        } else {
            StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
            StatusBarUtil.setTransparent(this);
        }
        // Example: a density of 2.0 gives 0.4, so a scrollY of 1 yields 2.5, capped at 1, and the
        // header alpha drops to 0; only scrollY 0 keeps full opacity.
        scrollRange = 0.2f * DensityUtil.getDensity(this);
        // Source type 1 with a configured bitmap shows the picture header and fades it while
        // scrolling; otherwise, for a dark colour, the text header turns white and fades instead.
        if (ArticleSdkConfig.getInstance().getSourceType() == 1 && ArticleSdkConfig.getInstance().getBackground() != null) {
            topText.setVisibility(View.GONE);
            topPic.setVisibility(View.VISIBLE);
            topPic.setImageBitmap(ArticleSdkConfig.getInstance().getBackground());
            // Scroll listeners on views need API level 23, so older devices keep the header fully
            // opaque.
            if (ArticleSdkConfig.getInstance().isAutoRefresh() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        float height = scrollRange;
                        float scrolledFraction = scrollY / height;
                        float ratio = Math.min(scrolledFraction, 1f);
                        topPic.setAlpha(1f - ratio);
                    }
                });
            }
        } else if (dark) {
            topText.setTextColor(Color.WHITE);
            if (ArticleSdkConfig.getInstance().isAutoRefresh() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        float height = scrollRange;
                        float scrolledFraction = scrollY / height;
                        float ratio = Math.min(scrolledFraction, 1f);
                        topText.setAlpha(1f - ratio);
                    }
                });
            }
        }
    }

    @Override
    public void showBlockedPageDialog() {
        // Replaces the base class's dialog for blocked pages with a toast and closes the activity
        // at once.
        ToastUtil.show("为了您的访问安全，暂不支持打开该页面");
        finish();
    }

    public void resetStatusBar() {
        // Clears system UI flags set by the transparent status bar, then restores light mode on a
        // white status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.white);
    }

    public void loadData() {
        // Always a first load, so the presenter callback will call loadPage.
        articlePresenter.load(articleId, divcol, true);
    }

    public void onPageReady() {
    }

    private void openRemark() {
        // An empty refresh token means no login, so the router is asked to open another screen and
        // the comment page is not opened.
        if ("".equals(TokenStore.getRefreshToken(this))) {
            UrlRouter.launchActivity(this, 65536);
            return;
        }
        Intent toRemark = new Intent(this, RemarkActivity.class);
        toRemark.putExtra("artid", article.getId());
        toRemark.putExtra("divcol", article.getDivcol());
        toRemark.putExtra("title", article.getTitle());
        launchIntent(toRemark, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Result code 200 from the comment page reloads the web view to show the new
                // comment and posts a comment event for the article.
                if (result.getResultCode() == 200) {
                    webView.reload();
                    EventBus.getDefault().post(new CommentEvent(article.getId()));
                }
            }
        });
    }

    private void showShareMenu() {
        List shareData = new ArrayList<>();
        // The two share entries appear only with a non-empty account token, and only when the
        // article has no region id or has a media id.
        if (!TextUtils.isEmpty(AccountManager.getInstance(this).getToken())) {
            if (article.getRegionId() == null || article.getMediaId() != null) {
                shareData.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
                shareData.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_wechat, "微信", 1));
            }
        }
        shareData.add(new ShareItem(collectIcon, "收藏", 3));
        shareData.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_refresh, "刷新", 4));
        shareData.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_copy, "复制", 5));
        shareData.add(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
        // Dims the window to 0.6 alpha behind the popup; the dismiss listener restores 1.0.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.6f;
        getWindow().setAttributes(attributes);
        sharePopup = new SharePopupWindow(ArticleActivity.this, shareData);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1f;
                getWindow().setAttributes(attributes);
            }
        });
        sharePopup.setItemClickListener(new ShareAdapter.ItemClickListener() {
            @Override
            public void onClick(int id) {
                // Menu ids 1 and 2 share through channel 0 and 1 respectively, 3 toggles
                // collection, 4 reloads, 5 copies the share URL and 9 reports.
                switch (id) {
                    case 1:
                        // Without privacy consent the agreement dialog is shown and nothing is
                        // shared; the popup is still dismissed below.
                        if (!PrivacyPrefs.hasPrivacyAgreement(ArticleActivity.this)) {
                            showAgreementDialog();
                            break;
                        } else {
                            if (shareHelper == null)
                                shareHelper = new ShareHelper(ArticleActivity.this, ArticleSdkConfig.getInstance().getShareAppId());
                            shareHelper.share(ArticleActivity.this, 0, title, shareUrl, summary, coverUrl);
                        }
                        break;
                    case 2:
                        if (!PrivacyPrefs.hasPrivacyAgreement(ArticleActivity.this)) {
                            showAgreementDialog();
                            break;
                        } else {
                            if (shareHelper == null)
                                shareHelper = new ShareHelper(ArticleActivity.this, ArticleSdkConfig.getInstance().getShareAppId());
                            shareHelper.share(ArticleActivity.this, 1, title, shareUrl, summary, coverUrl);
                        }
                        break;
                    case 3:
                        collectPresenter.toggleCollect(article.getId(), article.getDivcol(), collected ? 1 : 0, -1);
                        break;
                    case 5:
                        if (ClipboardUtil.copy(shareUrl, ArticleActivity.this))
                            ToastUtil.show("复制成功");
                        break;
                    case 4:
                        webView.reload();
                        break;
                    case 9:
                        // The report dialog is built once and reused for later reports of the same
                        // activity.
                        if (reportDialog == null)
                            reportDialog = new ReportDialog(ArticleActivity.this, 1, "1663225440690");
                        reportDialog.show(articleId, divcol);
                        break;
                }
                // Runs after every item, so any tap closes the menu.
                sharePopup.dismiss();
            }
        });
    }

    private void showArticle(boolean firstLoad) {
        // Guards against a load callback arriving when no web view is bound.
        if (webView == null)
            return;
        // Restarts the read timer on every load; it starts only if the read configs have already
        // arrived.
        startReadTimer();
        // Type 3 articles open their own URL and hide the bottom bar; other types build the page
        // URL from the configured host and article path with the id and divcol as query
        // parameters.
        if (article.getType() == 3) {
            url = article.getUrl();
            bottomLayout.setVisibility(View.GONE);
        } else {
            url = "https://" + NetConfig.getInstance().getHost() + ArticleSdkConfig.getInstance().getArticlePath() + "?id=" + article.getId() + "&divcol=" + article.getDivcol();
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // The voice button needs a logged-in user and type 1, 4 or 11; Jsoup strips the HTML body
        // to plain text, and an empty result hides the button.
        if(ArticleSdkConfig.getInstance().isLoggedIn() && (article.getType() == 1 || article.getType() == 4 || article.getType() == 11)){
            audioText = Jsoup.parse(article.getContent()).text();
            voiceTop.setVisibility(TextUtils.isEmpty(audioText)? View.INVISIBLE:View.VISIBLE);
        }else{
            voiceTop.setVisibility(View.INVISIBLE);
        }
        collected = article.isCollected();
        if (collected) {
            collectIcon = com.selveno.bdbase.R.mipmap.share_icon_collect_sel;
            collectBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_collect_sel, getTheme()));
        } else {
            collectIcon = com.selveno.bdbase.R.mipmap.share_icon_collect_nor;
            collectBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_collect_nor, getTheme()));
        }
        // Same split as the page URL: type 3 shares its own URL, other types share a built page on
        // the configured host.
        if (article.getType() == 3)
            shareUrl = article.getUrl();
        else
            shareUrl = "https://" + NetConfig.getInstance().getHost() + "/NRpaisss/NRfx_pl.html?id=" + article.getId() + "&divcol=" + article.getDivcol();
        summary = article.getSummary();
        title = article.getTitle();
        // Example: a 30-character summary becomes its first 20 characters plus an ellipsis;
        // summaries of 21 characters or fewer are kept whole.
        if (summary != null && summary.length() > 21)
            summary = summary.substring(0, 20) + "…";
        // Uses the first of the comma-separated cover URLs, and only when the style is non-zero;
        // otherwise coverUrl keeps its earlier value.
        if (!TextUtils.isEmpty(article.getCovers()) && article.getStyle() != 0)
            coverUrl = article.getCovers().split(",")[0];
        // Later loads update the fields and buttons without reloading the page; only the first one
        // loads it.
        if (firstLoad) {
            loadPage(true);
        }
        // Listeners are set on every load so they capture the current state; they read the article
        // field when tapped.
        remarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRemark();
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu();
            }
        });
        shareBtnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu();
            }
        });
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the page's linktopinglun() function; the returned value is ignored.
                webView.evaluateJavascript("linktopinglun()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
        collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectPresenter.toggleCollect(article.getId(), article.getDivcol(), collected ? 1 : 0, -1);
            }
        });
        // Reports the read on every load, using the ids held by the activity.
        collectPresenter.read(articleId, divcol, -1);
    }

    /**
     * Switches to another article in the same activity: stops the old timer, stores the new ids
     * and restarts reading time from 0 so duration thresholds count from the new article.
     */
    public void loadArticle(String articleId, String divcol) {
        if (timer != null)
            timer.cancel();
        if (timerTask != null)
            timerTask.cancel();
        this.articleId = articleId;
        this.divcol = divcol;
        readCount = 0;
        articlePresenter.load(articleId, divcol, true);
    }

    /**
     * Cancels any running timer first, so at most one ticks at a time.
     */
    private void startReadTimer() {
        if (timer != null)
            timer.cancel();
        if (timerTask != null)
            timerTask.cancel();
        if (readIntegrals != null) {
            // ticks once per second to count reading time
            timerTask = new TimerTask() {
                public void run() {
                    handler.sendMessage(handler.obtainMessage(22));
                }
            };
            // A daemon timer whose first tick fires at once and then every 1000 ms; ticks go
            // through the handler, so awardReadIntegrals runs on the main thread.
            timer = new Timer(true);
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * Example: a config with duration 30 completes on the tick when readCount is 30, roughly 30
     * seconds after the first tick; each threshold matches exactly one tick, so it completes once
     * per count.
     */
    public void awardReadIntegrals() {
        if (readIntegrals != null) {
            for (IntegralConfig config : (List<IntegralConfig>) readIntegrals) {
                if (config.getDuration() == readCount)
                    IntegralTasks.completeTask(this, config.getId(), article.getId(), article.getDivcol());
            }
        }
        ++readCount;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops counting reading time while paused; onResume does not restart it, so counting
        // resumes only when showArticle runs again.
        if (timer != null)
            timer.cancel();
        if (timerTask != null)
            timerTask.cancel();
    }

    @Override
    public void finish() {
        // Always returns result 200 with the list position, whether the activity closes from the
        // back button, a dialog or a blocked page.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("position", position);
        setResult(200, resultIntent);
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initWebView() {
        super.initWebView();
        // Exposes an ArticleJsBridge to page scripts under the name "ArticleJS".
        webView.addJavascriptInterface(new ArticleJsBridge(this), "ArticleJS");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        bridge.backEnable(false);
        webView.getSettings().setTextZoom(textZoom);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the loaded article across recreation; onRestoreInstanceState reads it back under
        // the same key.
        outState.putParcelable("article", article);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        article = savedInstanceState.getParcelable("article");
    }
}
