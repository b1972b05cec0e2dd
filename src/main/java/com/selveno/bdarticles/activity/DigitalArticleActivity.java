/*
 * Shows one article in a web view, with collect, share, comment, report and read-aloud actions,
 * and awards points for reading and collecting. initBeforeLayout binds the views. initViews reads
 * the intent, builds the action presenter and the detail loader, and fetches the reading and
 * collecting point rules. initWebView then asks the loader for the article, and the loader's
 * onLoaded calls loadContent, which builds the page URL and share fields, wires the buttons and
 * starts the read timer. The timer posts to ReadTimerHandler once a second, and the handler calls
 * awardReadingIntegral; the fields article, collected and collectIconRes are shared by all of
 * these steps.
 */
package com.selveno.bdarticles.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import app.network.NetConfig;
import app.startup.PrivacyPrefs;
import app.navigation.UrlRouter;
import app.feed.ArticleActionPresenter;
import feed.ArticleDetailLoader;

import article.bridge.DigitalArticleJsBridge;

import integral.api.IntegralTasks;

import account.AccountManager;
import statusbar.StatusBarUtil;
import display.DensityUtil;
import clipboard.ClipboardUtil;
import toast.ToastUtil;
import d2.ArticleReadEvent;
import org.greenrobot.eventbus.EventBus;
import share.ShareHelper;
import event.CommentEvent;
import org.jsoup.Jsoup;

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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * webView, loadingView, bridge and url are inherited fields, and loadPage, launchIntent and
 * showAgreementDialog are inherited methods; this class fills the fields and calls the methods.
 */
public class DigitalArticleActivity extends BaseLinkActivity {
    /**
     * Runs readTask every second once startReadTimer has run; onPause and reloadArticle cancel it.
     */
    public Timer readTimer;
    public TimerTask readTask;
    public Article article;
    /**
     * Filled by the type-2 fetch when it succeeds and null until then; loadContent only starts the
     * read timer if this is already set.
     */
    public List<IntegralConfig> readConfigs;
    /**
     * Filled by the type-3 fetch; if it is still null when a COLLECT action arrives, no collect
     * tasks are completed.
     */
    public List<IntegralConfig> collectConfigs;
    public EditText remarkText;
    public BaseImageView collectBtn;
    public BaseImageView shareBtn;
    public BaseImageView commentBtn;
    public BaseImageView backBtn;
    public BaseImageView shareTopBtn;
    public BaseImageView voiceBtn;
    public RelativeLayout bottomBar;
    public BaseImageView topPic;
    public TextView topText;
    /**
     * Set to 20% of the screen height, so a 2000 px screen gives 400.
     */
    public float offsetThreshold;
    /**
     * Mirrors the server's collect state, and toggleCollect receives it as 1 when collected and 0
     * when not.
     */
    public boolean collected = false;
    /**
     * Set when the web view is initialised and passed to isLoginExpired in onResume, so a sign-in
     * change after this moment triggers a reload.
     */
    public long startTime;
    /**
     * Reload the page when someone signs in or out while it is away.
     */
    public boolean refreshOnLogin = true;
    /**
     * Comes from the deep-link query or the parcelled Article; load, read and the report dialog
     * use it.
     */
    public String articleId;
    public String divcol;
    /**
     * The four share fields are filled in loadContent and read by the share and copy actions of
     * the panel.
     */
    public String shareUrl;
    public String shareCover;
    public String shareSummary;
    public String shareTitle;
    public SharePopupWindow sharePopup;
    /**
     * Read from the "position" extra with -1 as default; on the deep-link path it is never set and
     * stays 0. finish sends it back to the caller.
     */
    public int position;
    /**
     * The icon shown on the panel's collect entry, kept in step with collected by loadContent and
     * by the presenter callback.
     */
    public int collectIconRes = com.selveno.bdbase.R.mipmap.share_icon_collect_nor;
    /**
     * Text zoom in percent for the web view; 100 unless a stored text style maps to another value.
     */
    public int textZoom = 100;
    public ReportDialog reportDialog;
    /**
     * Built during construction, so its messages are handled on the thread that created the
     * activity.
     */
    public final ReadTimerHandler handler = new ReadTimerHandler(this);
    /**
     * Ticks counted by awardReadingIntegral, starting at 0; reloadArticle resets it.
     */
    public int readSeconds = 0;
    public ShareHelper share;
    public ArticleActionPresenter presenter;
    /**
     * Plain text taken from the article HTML, which the voice button passes to
     * UrlRouter.storeText.
     */
    public String text = null;
    public ArticleDetailLoader articleDetailLoader;

    /**
     * Sets only "data" and "TITLE", so an activity started this way keeps position at -1.
     */
    public static void launch(Context context, Article article, String titlename) {
        Intent intent = new Intent(context, DigitalArticleActivity.class);
        intent.putExtra("data", article);
        intent.putExtra("TITLE", titlename);
        context.startActivity(intent);
    }

    @Override
    public void initBeforeLayout() {
        // The views bound below must exist before initViews and initWebView use them.
        setContentView(R.layout.activity_article_digital);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.tools.R.color.trans_0);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);

        this.webView = findViewById(R.id.web);
        this.remarkText = findViewById(R.id.remark_text);
        this.collectBtn = findViewById(R.id.collect_btn);
        this.shareBtn = findViewById(R.id.share_btn);
        this.commentBtn = findViewById(R.id.comment_btn);
        this.backBtn = findViewById(R.id.back_btn);
        this.shareTopBtn = findViewById(R.id.share_btn_top);
        this.bottomBar = findViewById(R.id.bottom);
        this.loadingView = findViewById(R.id.loading);
        this.topPic = findViewById(R.id.top_pic);
        this.topText = findViewById(R.id.top_text);
        this.voiceBtn = findViewById(R.id.voice_top);
        // Based on screen height, so the threshold scales with the device.
        this.offsetThreshold = DensityUtil.getScreenHeight(this) * 0.2F;
    }

    @Override
    public void showBlockedPageDialog() {
        // Shows a toast and closes the screen instead of showing a dialog.
        ToastUtil.show("为了您的访问安全，暂不支持打开该页面");
        finish();
    }

    @Override
    public void exitFullscreen() {
        // Restores normal system UI and a white status bar; enterFullscreen below is empty, so
        // entering full screen changes nothing here.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        StatusBarUtil.setDefaultStyle(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.white);
    }

    @Override
    public void enterFullscreen() {
    }

    @Override
    public void finish() {
        // Every close (back button, error dialog, blocked page) returns result code 200 with the
        // list position, so the caller can find the item it opened.
        Intent intent = new Intent();
        intent.putExtra("position", this.position);
        this.setResult(200, intent);
        super.finish();
    }

    @Override
    public void initViews() {
        super.initViews();
        int flag = 0;
        Intent intent = this.getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // Uses "详情" as the title when the TITLE extra is null or empty.
            if (TextUtils.isEmpty(intent.getStringExtra("TITLE"))) {
                this.topText.setText("详情");
            } else {
                this.topText.setText(intent.getStringExtra("TITLE"));
            }
            // A deep link gives only id and divcol from the query; article stays null until the
            // loader returns it.
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    this.articleId = uri.getQueryParameter("id");
                    this.divcol = uri.getQueryParameter("divcol");
                }
            } else {
                // The in-app path gets a parcelled Article, and its id, divcol and URL are copied
                // straight away.
                this.article = intent.getParcelableExtra("data");
                this.position = intent.getIntExtra("position", -1);
                if (this.article != null) {
                    this.articleId = this.article.getId();
                    this.divcol = this.article.getDivcol();
                    this.shareUrl = this.article.getUrl();
                }
            }
        }
        // Before loading, the voice button is visible only for one fixed article id; loadContent
        // later sets it again from the loaded content.
        if (!"498445660954039266".equals(this.articleId)) {
            this.voiceBtn.setVisibility(View.INVISIBLE);
        } else {
            this.voiceBtn.setVisibility(View.VISIBLE);
        }

        //加载积分配置
        IntegralConfigFetcher fetcher = new IntegralConfigFetcher(this);

        //	初始化文章行为处理
        presenter = new ArticleActionPresenter(this, this, new ArticleActionPresenter.ActionListener() {
            //	行为处理
            @Override
            public void onAction(ArticleActionPresenter.ActionType type, String ids, int parse_video_status) {
                switch (type) {
                    case READ:
                        //	触发已读事件
                        EventBus.getDefault().post(new ArticleReadEvent(article.getId()));
                        break;
                    case COLLECT:
                        //收藏处理
                        collected = true;
                        collectIconRes = com.selveno.bdbase.R.mipmap.share_icon_collect_sel;
                        collectBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_collect_sel, getTheme()));
                        // Each collect rule is completed with this article's id and divcol, once
                        // per COLLECT callback.
                        if (collectConfigs != null && collectConfigs.size() > 0) {
                            for (IntegralConfig task : collectConfigs) {
                                //完成任务列表
                                IntegralTasks.completeTask(DigitalArticleActivity.this, task.getId(), article.getId(), article.getDivcol());
                            }
                        }
                        break;
                    case UNCOLLECT:
                        //取消收藏处理
                        collected = false;
                        collectIconRes = com.selveno.bdbase.R.mipmap.share_icon_collect_nor;
                        collectBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.digital_collect, getTheme()));
                        break;
                    default:
                        break;
                }
            }

            //	错误处理
            @Override
            public void error(int type, String msg) {
                ToastUtil.show(msg);
            }
        });

        // onLoaded replaces article and hands the refresh flag to loadContent; error hides the
        // spinner and shows a dialog whose only button closes the screen.
        articleDetailLoader = new ArticleDetailLoader(this, this, new ArticleDetailLoader.ArticleCallback() {
            @Override
            public void onLoaded(Article loaded, boolean refresh) {
                article = loaded;
                loadContent(refresh);
            }

            @Override
            public void error(int err_code, String err_msg) {
                DigitalArticleActivity.this.loadingView.setVisibility(View.GONE);
                new MyAlertDialog.AlertDialogBuilder(DigitalArticleActivity.this)
                        .setTitle("提示")
                        .setMessage(err_msg)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DigitalArticleActivity.this.finish();
                            }
                        })
                        .create()
                        .show();
            }
        });


        // ShareHelper is created only after privacy consent; otherwise the share actions create it
        // when first needed.
        if (PrivacyPrefs.hasPrivacyAgreement(this)) {
            share = new ShareHelper(this, ArticleSdkConfig.getInstance().getLogo());
        }

//		加载积分配置. 2=浏览，3=收藏
        fetcher.fetch(2, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onLoaded(List data) {
                readConfigs = data;
            }

            @Override
            public void onFailure() {

            }

        });
        fetcher.fetch(3, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onLoaded(List data) {
                collectConfigs = data;
            }

            @Override
            public void onFailure() {

            }
        });
        // Two steps map the stored style to a zoom: "big" gives 114, "small" 85, "super" 128, any
        // other string 100, and a null value leaves textZoom at 100.
        String textStyle = SharedPreferencesUtil.getString2(DigitalArticleActivity.this, "textStyle", "type");
        if (null != textStyle) {
            switch (textStyle) {
                case "big":
                    flag = 0;
                    break;
                case "small":
                    flag = 1;
                    break;
                case "super":
                    flag = 2;
                    break;
                default:
                    flag = -1;
            }
            switch (flag) {
                case 0:
                    textZoom = 114;
                    break;
                case 1:
                    textZoom = 85;
                    break;
                case 2:
                    textZoom = 128;
                    break;
                default:
                    textZoom = 100;
                    break;
            }
        }
        // Any exception from setting the hardware-acceleration flag is ignored and the screen
        // carries on.
        try {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
        }
        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DigitalArticleActivity.this.finish();
            }
        });
        this.voiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the parse video status is 2 the button opens the subject page with the
                // video URL and caption; otherwise it sends the title and the extracted text.
                if (article.getParseVideoStatus() == 2) {
                    UrlRouter.openSubjectPage(DigitalArticleActivity.this, article.getParseVideoUrl(), article.getParseVideoCaption());
                } else {
                    UrlRouter.storeText(DigitalArticleActivity.this, article.getTitle(), text);
                }
            }
        });
        // Runs last, because it needs articleDetailLoader and textZoom, which are set above.
        initWebView();
    }

    @Override
    public void initWebView() {
        super.initWebView();
        startTime = System.currentTimeMillis();
        // Page scripts reach DigitalArticleJsBridge under the name "ArticleJS".
        this.webView.addJavascriptInterface(new DigitalArticleJsBridge(this), "ArticleJS");
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        this.bridge.backEnable(false);
        this.webView.getSettings().setTextZoom(textZoom);
        // With refresh set to true, onLoaded calls loadContent(true), which in turn calls
        // loadPage.
        articleDetailLoader.load(articleId, divcol, true);
    }

    private void loadContent(boolean refresh) {
        // The loader callback can arrive when there is no web view; then nothing is loaded and no
        // timer starts.
        if (this.webView == null) {
            return;
        }
        // Starts only if the reading rules have already arrived; a later fetch result does not
        // start it.
        this.startReadTimer();
        // Type 3 articles open their own URL without the bottom bar; every other type loads the
        // detail path on the configured host, with the id and divcol as query parameters.
        if (article.getType() == 3) {
            this.url = article.getUrl();
            this.bottomBar.setVisibility(View.GONE);
        } else {
            this.url = "https://" + NetConfig.getInstance().getHost() + ArticleSdkConfig.getInstance().getDetailPath() + "?id=" + article.getId() + "&divcol=" + article.getDivcol();
            this.bottomBar.setVisibility(View.VISIBLE);
        }

        // Read-aloud text is extracted only when the user is signed in and the type is 1, 4 or 11,
        // and the button is shown only if that text is not empty.
        if (ArticleSdkConfig.getInstance().isLoggedIn() && (article.getType() == 1 || article.getType() == 4 || article.getType() == 11)) {
            text = Jsoup.parse(article.getContent()).text();
            this.voiceBtn.setVisibility(!TextUtils.isEmpty(text) ? View.VISIBLE : View.INVISIBLE);
        } else {
            this.voiceBtn.setVisibility(View.INVISIBLE);
        }

        collected = article.isCollected();
        if (collected) {
            collectIconRes = com.selveno.bdbase.R.mipmap.share_icon_collect_sel;
            collectBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.content_btn_collect_sel, getTheme()));
        } else {
            collectIconRes = com.selveno.bdbase.R.mipmap.share_icon_collect_nor;
            collectBtn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.digital_collect, getTheme()));
        }

        // Shares the URL actually loaded, so type 3 articles share their own link.
        shareUrl = url;
        shareSummary = article.getSummary();
        shareTitle = article.getTitle();
        // Summaries longer than 21 characters become the first 20 plus an ellipsis; a 30-character
        // summary turns into 21 characters, while one of exactly 21 is kept in full.
        if (shareSummary != null && shareSummary.length() > 21) {
            shareSummary = shareSummary.substring(0, 20) + "…";
        }
        // Uses the first comma-separated cover, and only when the style is non-zero; otherwise
        // shareCover keeps its previous value, which is null at first.
        if (!TextUtils.isEmpty(article.getCovers()) && article.getStyle() != 0) {
            shareCover = article.getCovers().split(",")[0];
        }

        if (refresh) {
            this.loadPage(true);
        }

        //点击评论输入框
        remarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRemarkPage();
            }
        });

        //焦点状态改变
        remarkText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                openRemarkPage();
            }
        });
        //分享
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePopup();
            }
        });
        shareTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePopup();
            }
        });
        //评论
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the page's linktopinglun function; the value it returns is not used.
                webView.evaluateJavascript("linktopinglun()", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        handleResult((String) value);
                    }

                    private void handleResult(String value) {
                    }
                });
            }
        });
        //收藏
        collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current state; the presenter's COLLECT or UNCOLLECT callback then
                // updates collected and the icons.
                presenter.toggleCollect(article.getId(), article.getDivcol(), collected ? 1 : 0, -1);
            }
        });
        // The presenter reports back through the READ case, which posts the read event.
        presenter.read(articleId, divcol, -1);
    }

    private void openRemarkPage() {
        //未登录状态，跳转至登录页面
        if ("".equals(TokenStore.getRefreshToken(this))) {
            UrlRouter.launchActivity(this, 65536);
        } else {
            Intent intent = new Intent(DigitalArticleActivity.this, RemarkActivity.class);
            intent.putExtra("artid", article.getId());
            intent.putExtra("divcol", article.getDivcol());
            intent.putExtra("title", article.getTitle());
            // When RemarkActivity returns 200, the page reloads to show the new comment and a
            // CommentEvent is posted for other screens.
            launchIntent(intent, new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == 200) {
                        webView.reload();
                        EventBus.getDefault().post(new CommentEvent(article.getId()));
                    }
                }
            });
        }
    }

    //	分享面板相关
    private void showSharePopup() {
        List<ShareItem> list = new ArrayList<>();
        // The two WeChat entries appear only if a WeChat app id is set and the article either has
        // no region id or has a media id.
        if (!TextUtils.isEmpty(AccountManager.getInstance(this).getWechatAppId()) && (article.getRegionId() == null || article.getMediaId() != null)) {
            list.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
            list.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_wechat, "微信", 1));
        }
        // Uses collectIconRes, so the entry matches the current collect state.
        list.add(new ShareItem(collectIconRes, "收藏", 3));
        list.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_refresh, "刷新", 4));
        list.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_copy, "复制", 5));
        list.add(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));

        // Dims the window to 60% while the panel is open; the dismiss listener sets it back to 1.
        final WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 0.6f;
        this.getWindow().setAttributes(lp);

        //创建分享面板
        sharePopup = new SharePopupWindow(this, list);
        sharePopup.setOutsideTouchable(true);
        //显示位置
        sharePopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        //关闭事件
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        //	点击事件
        sharePopup.setItemClickListener(new ShareAdapter.ItemClickListener() {
            @Override
            public void onClick(int resultId) {
                // Result id 1 passes 0 to share and result id 2 passes 1; both ask for privacy
                // consent first if it is missing.
                switch (resultId) {
                    case 1:
                        if (!PrivacyPrefs.hasPrivacyAgreement(DigitalArticleActivity.this)) {
                            showAgreementDialog();
                        } else {
                            if (null == share)
                                share = new ShareHelper(DigitalArticleActivity.this, ArticleSdkConfig.getInstance().getLogo());
                            share.share(DigitalArticleActivity.this, 0, shareTitle, shareUrl, shareSummary, shareCover);
                        }
                        break;
                    case 2:
                        if (!PrivacyPrefs.hasPrivacyAgreement(DigitalArticleActivity.this)) {
                            showAgreementDialog();
                        } else {
                            if (null == share)
                                share = new ShareHelper(DigitalArticleActivity.this, ArticleSdkConfig.getInstance().getLogo());
                            share.share(DigitalArticleActivity.this, 1, shareTitle, shareUrl, shareSummary, shareCover);
                        }
                        break;
                    case 3:
                        //收藏或取消收藏处理
                        presenter.toggleCollect(article.getId(), article.getDivcol(), collected ? 1 : 0, -1);
                        break;
                    case 4:
                        webView.reload();
                        break;
                    case 5:
                        if (ClipboardUtil.copy(shareUrl, DigitalArticleActivity.this))
                            ToastUtil.show("复制成功");
                        break;
                    case 9:
                        //举报操作
                        if (null == reportDialog) {
                            // Built on first use and reused for later reports.
                            reportDialog = new ReportDialog(DigitalArticleActivity.this, 1, "1663225440690");
                        }
                        reportDialog.show(articleId, divcol);
                        break;
                }
                // Closing after every click also runs the dismiss listener, which removes the
                // dimming.
                sharePopup.dismiss();
            }
        });
    }

    //	定时器相关
    private void startReadTimer() {
        // The reading rules must be loaded already, or no ticks are counted.
        if (readConfigs != null) {
            // 利用handle
            readTask = new TimerTask() {
                @Override
                public void run() {
                    // Sends message 22, the only code ReadTimerHandler acts on.
                    Message msg = handler.obtainMessage(22);
                    // 发送消息
                    handler.sendMessage(msg);
                }
            };
            // A daemon timer with no initial delay, so the first tick (readSeconds 0) comes at
            // once and the next ones follow every 1000 ms.
            readTimer = new Timer(true);
            readTimer.schedule(readTask, 0, 1000);
        }
    }

    public void reloadArticle(String id, String divcol) {
        // Stops the old article's timer and resets the count; loading with refresh true then
        // reaches loadContent, which may start a new timer.
        if (readTimer != null) {
            readTimer.cancel();
        }
        if (readTask != null) {
            readTask.cancel();
        }
        this.articleId = id;
        this.divcol = divcol;
        this.readSeconds = 0;
        articleDetailLoader.load(id, divcol, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops counting while the screen is not shown.
        if (this.readTimer != null) {
            this.readTimer.cancel();
        }
        if (this.readTask != null) {
            this.readTask.cancel();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The article is saved so it survives the activity being rebuilt.
        outState.putParcelable("article", article);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        article = savedInstanceState.getParcelable("article");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only if the sign-in state changed since startTime and refreshOnLogin is on.
        if (AccountManager.getInstance(this).isLoginExpired(startTime)) {
            if (refreshOnLogin && this.webView != null) {
                this.webView.reload();
            }
        }
    }

    /**
     * 计时器间隔1秒，到达设定阅读时长时奖励积分
     */
    public void awardReadingIntegral() {
        //阅读的积分规则
        if (readConfigs != null) {
            // A rule completes when its duration equals the tick count before the increment. Ticks
            // start at 0 and count up, so a 30-second rule fires on the 31st tick, about 30 s
            // after the start, and only once until the count is reset.
            for (IntegralConfig task : readConfigs) {
                if (task.getDuration() == readSeconds) {
                    IntegralTasks.completeTask(this, task.getId(), article.getId(), article.getDivcol());
                }
            }
        }
        readSeconds++;
    }

    //静态内部类，不持有外部类的引用
    public static class ReadTimerHandler extends Handler {
        /**
         * Holds the activity weakly, so pending messages do not keep a closed activity alive.
         */
        public final WeakReference mActivity;

        public ReadTimerHandler(DigitalArticleActivity baseActivity) {
            mActivity = new WeakReference<>(baseActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Ignores other message codes, and skips the award once the activity has been
            // collected.
            if (msg.what == 22) {
                DigitalArticleActivity baseWebViewActivity = (DigitalArticleActivity) mActivity.get();
                super.handleMessage(msg);
                if (baseWebViewActivity != null) {
                    //	倒计时间处理
                    baseWebViewActivity.awardReadingIntegral();
                }
            }
        }
    }

}
