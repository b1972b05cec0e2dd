/*
 * Shows a full-screen vertical pager that plays one short video per page, with every page sharing
 * a single PlayerManager instance keyed by playerTag. checkLogin reads the launching intent (a
 * view URI, a parcelable article list, or id and divcol extras) and either calls init directly or
 * asks ArticleLoader for one article, whose callback then calls init. init attaches the adapter,
 * starts the chosen page and, on every page change, stops the shared player, installs a fresh
 * ExoPlayerAdapter and plays that page. When paging is on and the channel id is positive, reaching
 * the first or last page calls loadPage, which extends the list using the ordertime cursors.
 * checkLogin dereferences articleLoader, so initViews must have run before it.
 */
package com.selveno.bdarticles.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ShortVideoPlayerAdapter2;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdintegral.data.IntegralConfigFetcher;
import com.selveno.bdreport.views.ReportDialog;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;

import app.navigation.LogoutHelper;
import app.navigation.UrlRouter;

import app.startup.PrivacyPrefs;

import playback.PlayerManager;

import java.util.ArrayList;
import java.util.List;

import share.ShareHelper;

import player.ExoPlayerAdapter;

import playback.PlaybackUtils;
import display.ScaleType;

import app.feed.ArticleLoader;
import loader.ListLoader;

import app.network.NetConfig;

import account.AccountManager;

import callback.CircleListCallback;

import clipboard.ClipboardUtil;

import toast.ToastUtil;

public class ShortVideoPlayerActivity extends BaseActivity {

    public ViewPager2 viewPager;
    public BaseImageView backBtn;
    public BaseImageView moreBtn;
    public BaseImageView searchBtn;

    public RelativeLayout topContainer;

    /**
     * Paging cursors passed to ListLoader: firstOrdertime is the newest ordertime at the top of
     * the list, lastOrdertime the ordertime of the bottom-most article that has one.
     */
    public long firstOrdertime, lastOrdertime;

    public ShareHelper shareHelper;

    public ArticleLoader articleLoader;
    public ListLoader listLoader;

    /**
     * The current time makes the tag differ per activity instance, so
     * PlayerManager.getInstance(playerTag) gives a player scoped to this screen; onDestroy
     * releases it.
     */
    public final String playerTag = ShortVideoPlayerActivity.class.getName() + System.currentTimeMillis();
    public ShortVideoPlayerAdapter2 adapter;

    /**
     * init passes this list to the adapter by reference; checkLogin and onRestoreInstanceState
     * replace the reference before init runs.
     */
    public ArrayList<Article> articleList = new ArrayList<>();

    public List articles;

    /**
     * Index of the page on screen; onPageSelected updates it, the more button reads it, and it is
     * saved across recreation.
     */
    public int position;
    /**
     * loading blocks a second loadPage while one is in flight; paging is set only when the intent
     * carried a "position" extra, and without it loadPage does nothing.
     */
    public boolean loading = false, paging = false;

    /**
     * Set to -1 for single-article entries; edge-of-list loading is triggered only when this is
     * greater than zero.
     */
    public int channelId;

    public SharePopupWindow sharePopup;

    public ReportDialog reporter;


    private void init() {

        // The article is looked up at click time, so the menu always targets the page currently
        // showing, even after prepends shift indices.
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Article curArticle = adapter.getArticle(position);
                showShareDialog(curArticle);
            }
        });

        adapter = new ShortVideoPlayerAdapter2(articleList, playerTag, this);

        viewPager.setAdapter(adapter);
        // Keeps one neighbouring page built on each side so swiping reveals an already laid out
        // page.
        viewPager.setOffscreenPageLimit(1);

        // Jumps to the start page without animation, then swaps in a new player before playing,
        // the same sequence onPageSelected uses.
        if (position >= 0) {
            viewPager.setCurrentItem(position, false);
            PlayerManager.getInstance(playerTag).stop();
            PlayerManager.getInstance(playerTag).setPlayer(new ExoPlayerAdapter(this, playerTag));
            adapter.playAt(position);
        }

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // With a one-item list both checks match; the first loadPage sets loading, so the
                // second returns at once and only the bottom load runs.
                if (position == adapter.getItemCount()-1 && channelId > 0) {
                    loadPage(false);
                }
                if (position == 0 && channelId > 0) {
                    loadPage(true);
                }
                ShortVideoPlayerActivity.this.position = position;
                // Stopping before replacing the player keeps the previous page's video from
                // continuing under the new one.
                PlayerManager.getInstance(playerTag).stop();
                PlayerManager.getInstance(playerTag).setPlayer(new ExoPlayerAdapter(ShortVideoPlayerActivity.this, playerTag));
                adapter.playAt(position);
            }
        });

        // Applies the same edge checks to the starting page, which the callback registered above
        // has not handled.
        if (position == articleList.size()-1 && channelId > 0) {
            loadPage(false);
        }
        if (position == 0 && channelId > 0) {
            loadPage(true);
        }
    }

    @Override
    public void initViews() {
        // Stores the list returned for request 7 in articles; a failure leaves it unchanged.
        new IntegralConfigFetcher(this).fetch(7, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onLoaded(List list) {
                articles = list;
            }

            @Override
            public void onFailure() {
            }
        });
        // Prepares the shared player (autoplay, fresh ExoPlayerAdapter, default scaling, no
        // orientation listener) before init calls playAt.
        PlayerManager.getInstance(playerTag).setAutoPlay(true);
        PlayerManager.getInstance(playerTag).stop();
        PlayerManager.getInstance(playerTag).setPlayer(new ExoPlayerAdapter(this, playerTag));
        PlayerManager.getInstance(playerTag).setScaleType(ScaleType.DEFAULT);
        PlayerManager.getInstance(playerTag).setOnOrientationChangeListener(null);

        // ShareHelper is built here only after the privacy agreement; otherwise the share cases
        // build it on first use.
        if (PrivacyPrefs.hasPrivacyAgreement(this)) {
            shareHelper = new ShareHelper(this, ArticleSdkConfig.getInstance().getLogo());
        }
        articleLoader = new ArticleLoader(this, this, new ArticleLoader.Callback() {
            @Override
            public void onLoaded(Article article, boolean isLink) {
                // The loaded article replaces whatever list the intent supplied, so the pager
                // shows exactly one page.
                articleList.clear();
                articleList.add(article);
                init();
            }
            @Override
            public void error(int code, String msg) {
                // A load error shows a dialog whose confirm button closes the activity, whatever
                // the error code.
                new MyAlertDialog.AlertDialogBuilder(ShortVideoPlayerActivity.this)
                        .setTitle("提示")
                        .setMessage("该文章已被删除")
                        .setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShortVideoPlayerActivity.this.finish();
            }
        })
                        .create()
                        .show();
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.showShareMenu(ShortVideoPlayerActivity.this);
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShortVideoPlayerActivity.this.finish();
            }
        });
    }

    @Override
    public void initBeforeLayout() {
        LogoutHelper.getInstance().logout(this);
        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(R.style.FullScreenTheme);
        setContentView(R.layout.activity_short_video_player);

        getWindow().setNavigationBarColor(Color.BLACK);

        viewPager = findViewById(R.id.view_pager);
        backBtn = findViewById(R.id.back_btn);
        moreBtn = findViewById(R.id.more_btn);
        searchBtn = findViewById(R.id.search_btn);

        topContainer = findViewById(R.id.top_container);

        PlaybackUtils.attach(this);
    }

    @Override
    public void onDisplayFeatureHidden() {
        // Locks the screen to portrait while the display feature is hidden; onDisplayFeatureShown
        // lets the sensor choose again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    // Loads the neighbouring page of the channel: newer items above when isTop, older items below otherwise
    public final void loadPage(final boolean isTop) {
        // Returns unless paging was enabled and no load is running; the ListLoader finish callback
        // clears loading again.
        if (!paging || loading) {
            return;
        }
        loading = true;
        // The ListLoader and its callback are created on the first call only and reused for every
        // later page.
        if (listLoader == null) {
            listLoader = new ListLoader(this, this, new CircleListCallback() {
                @Override
                public void onLoaded(List data) {
                    if (data == null || data.size() == 0) {
                        return;
                    }
                    // firstOrdertime becomes the largest non-null ordertime in the batch; after
                    // prepending, the current index moves down by the batch size so the same
                    // article stays selected, e.g. index 0 plus 5 new items becomes index 5.
                    if (isTop) {
                        for (Object obj : data) {
                            Article item = (Article) obj;
                            if (item.getOrdertime() == null) {
                                continue;
                            }
                            firstOrdertime = item.getOrdertime() > firstOrdertime ? item.getOrdertime() : firstOrdertime;
                        }
                        adapter.prependArticles(data);
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + data.size());

                    } else {
                        // lastOrdertime comes from the last item, or from the nearest earlier item
                        // that has one; for ordertimes 30, 20, null it becomes 20, and if none
                        // have one it stays unchanged.
                        if (((Article) data.get(data.size()-1)).getOrdertime() == null) {
                            for (int i = data.size() - 2; i >= 0; i--) {
                                if (((Article) data.get(i)).getOrdertime() != null) {
                                    lastOrdertime = ((Article) data.get(i)).getOrdertime();
                                    break;
                                }
                            }
                        } else {
                            lastOrdertime = ((Article) data.get(data.size() - 1)).getOrdertime();
                        }
                        adapter.appendArticles(data);
                    }
                }

                @Override
                public void error(int code, String error) {
                    ToastUtil.show(error);
                }

                @Override
                public void finish() {
                    loading = false;
                }
            });
        }
        // Requests up to 5 articles of this channel, using the top cursor for newer items and the
        // bottom cursor for older ones.
        listLoader.load(isTop ? firstOrdertime : lastOrdertime, channelId, isTop, 5);
    }

    public void showShareDialog(Article article) {
        // The video is paused while the menu is open and is not resumed here when the menu closes.
        PlayerManager.getInstance(playerTag).pause();
        // The share link is built from the network host plus the article id and divcol; the same
        // value is used for sharing and for copying.
        final String url =  "https://" + NetConfig.getInstance().getHost() + "/NRpaisss/spfx.html?id=" + article.getId() + "&divcol=" + article.getDivcol();
        List<ShareItem> list = new ArrayList<>();
        // The two chat-share entries appear only when the account has a non-empty token; copy and
        // report are always offered. The third ShareItem argument is the type code handled in the
        // switch below.
        if (!TextUtils.isEmpty(AccountManager.getInstance(this).getToken())) {
            list.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
            list.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_wechat, "微信", 1));
        }
        list.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_copy, "复制", 5));
        list.add(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));


        // Dims the whole window to 0.6 while the popup is up; the dismiss listener sets alpha back
        // to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);


        sharePopup = new SharePopupWindow(this, list);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        sharePopup.setItemClickListener(new ShareAdapter.ItemClickListener() {
            @Override
            public void onClick(int type) {
                switch (type) {
                    case 1: {
                        // Both chat-share types need the privacy agreement; without it the
                        // agreement dialog is shown and nothing is shared. Type 1 passes 0 to
                        // share and type 2 passes 1.
                        if (!PrivacyPrefs.hasPrivacyAgreement(ShortVideoPlayerActivity.this)) {
                            showAgreementDialog();
                            break;
                        }
                        if (shareHelper == null) {
                            shareHelper = new ShareHelper(ShortVideoPlayerActivity.this, ArticleSdkConfig.getInstance().getLogo());
                        }
                        shareHelper.share(ShortVideoPlayerActivity.this,
                                0,
                                article.getTitle(),
                                url,
                                article.getSummary(),
                                article.getCovers());
                        break;
                    }
                    case 2: {
                        if (!PrivacyPrefs.hasPrivacyAgreement(ShortVideoPlayerActivity.this)) {
                            showAgreementDialog();
                            break;
                        }
                        if (shareHelper == null) {
                            shareHelper = new ShareHelper(ShortVideoPlayerActivity.this, ArticleSdkConfig.getInstance().getLogo());
                        }
                        shareHelper.share(ShortVideoPlayerActivity.this,
                                1,
                                article.getTitle(),
                                url,
                                article.getSummary(),
                                article.getCovers());
                        break;
                    }
                    case 5: {
                        // The success toast appears only when ClipboardUtil.copy returns true.
                        if (ClipboardUtil.copy(url, ShortVideoPlayerActivity.this)) {
                            ToastUtil.show("复制成功");
                        }
                        break;
                    }
                    case 9: {
                        // The report dialog is created once and reused for later reports from this
                        // screen.
                        if (reporter == null ) {
                            reporter = new ReportDialog(ShortVideoPlayerActivity.this, 1,"1663225440690");
                        }
                        reporter.show(article.getId(), article.getDivcol());
                        break;
                    }
                }
                // Runs after every item, including when the agreement dialog was shown, so the
                // popup always closes and the dim is removed.
                sharePopup.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the player bound to this tag before the base class tears down the activity.
        PlayerManager.release(playerTag, this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        PlayerManager.getInstance(playerTag).pause();
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the list, channel and page saved below; a missing channel falls back to -1, so
        // edge loading stays off.
        articleList = savedInstanceState.getParcelableArrayList("data");
        channelId = savedInstanceState.getInt("channelid", -1);
        position = savedInstanceState.getInt("position", 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("data", articleList);
        outState.putInt("channelid", channelId);
        outState.putInt("position", position);
    }

    @Override
    public void onStop() {
        PlayerManager.getInstance(playerTag).pause();
        super.onStop();
    }

    @Override
    public void checkLogin() {
        // Three launch shapes are handled: a view URI, a parcelable article list, or plain id and
        // divcol extras.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            String id = uri.getQueryParameter("id");
            String divcol = uri.getQueryParameter("divcol");
            // A single article opened by id or URI has no channel, so edge loading is never
            // triggered for it.
            channelId = -1;
            articleLoader.load(id, divcol, false);
            return;
        }

        if (intent.hasExtra("data")) {
            articleList = intent.getParcelableArrayListExtra("data");
            // A missing or empty list cannot be shown, so the activity closes with an error toast.
            if (articleList == null || articleList.size() == 0) {
                ToastUtil.show("出错了");
                finish();
                return;
            }
            channelId = intent.getIntExtra("channelid", -1);
            // Only launches that include a position enable paging; the cursors are seeded from the
            // first and last articles when they have ordertimes.
            if (intent.hasExtra("position")) {
                position = intent.getIntExtra("position", 0);
                if (articleList.get(0).getOrdertime() != null) {
                    firstOrdertime = articleList.get(0).getOrdertime();
                }
                if (articleList.get(articleList.size()-1).getOrdertime() != null) {
                    lastOrdertime = articleList.get(articleList.size()-1).getOrdertime();
                }
                paging = true;
            }
            // A lone article with no url is fetched in full first, and init then runs from the
            // loader callback rather than here.
            if (articleList.size() == 1 && TextUtils.isEmpty(articleList.get(0).getUrl())) {
                articleLoader.load(articleList.get(0).getId(), articleList.get(0).getDivcol(), false);
                return;
            }
            init();
        } else {
            String id = intent.getStringExtra("id");
            String divcol = intent.getStringExtra("divcol");
            channelId = -1;
            articleLoader.load(id, divcol, false);
        }
    }
}
