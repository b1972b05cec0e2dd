/*
 * Shows one album's header and a two-column, paged list of its videos, and offers a share sheet
 * for the album's web link. The base activity's hooks drive setup. initBeforeLayout inflates the
 * layout and binds the views, and initViews depends on those views. initViews reads the album id,
 * builds the share link, the presenters, the adapter and the listeners, and checkLogin depends on
 * those presenters to start loading. The album presenter fills the header through showAlbum. The
 * list presenter's callbacks replace or append items according to pageNumber, which the refresh
 * and load-more callbacks reset or reuse.
 */
package com.selveno.bdarticles.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.AlbumPresenter;
import app.feed.ArticleListPresenter;
import app.network.NetConfig;
import app.startup.PrivacyPrefs;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.VideoDoubleListAdapter;
import com.selveno.bdarticles.entity.Album;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import account.AccountManager;
import statusbar.StatusBarUtil;
import share.ShareHelper;
import clipboard.ClipboardUtil;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import toast.ToastUtil;
import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Next page to request. It is reset to 1 for the first load and for refresh, and advanced only
     * when a non-empty page arrives, so after an empty page the next load-more asks for the same
     * page again.
     */
    public int pageNumber = 1;
    public final int pageSize = 10;
    /**
     * Read from the "id" extra, with -1 when the extra is missing; it stays null if the activity
     * has no intent.
     */
    public Integer albumId;
    public AlbumPresenter albumPresenter;
    public ArticleListPresenter videoListPresenter;

    public BaseImageView backButton;
    public BaseImageView shareButton;
    public BaseImageView logoView ;
    public TextView nameView ;
    public TextView describeView ;
    public TextView videoCountView ;
    public RecyclerView listView;
    public CustomSmartRefreshLayout refreshLayout;
    public LoadingView loadingView ;
    public VideoDoubleListAdapter adapter;

    public ShareHelper shareManager;

    public SharePopupWindow sharePopup;
    public final String placeholder = "";
    public String shareUrl = "";
    /**
     * Stores the album id under the "id" extra, which initViews reads back.
     */
    public static void start(Context context, int albumId) {
        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("id", albumId);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            albumId = getIntent().getIntExtra("id", -1);
        }
        // The album id goes into the id query parameter, so a missing extra produces id=-1 in the
        // shared link.
        shareUrl =  "https://" + NetConfig.getInstance().getHost()+"/NRpaisss/appindex/#/pages/index/album?id="+albumId;
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //初始化presenter
        albumPresenter = new AlbumPresenter(this, this, new AlbumPresenter.AlbumListener() {
            @Override
            public void onAlbumLoaded(Album album) {
                // Fills the header from the loaded album; load errors below leave the header
                // untouched.
                showAlbum(album);
            }

            @Override
            public void error(int code, String message) {

            }
        });

        videoListPresenter = new ArticleListPresenter(this, this, new ArticleListPresenter.ArticleListListener() {
            @Override
            public void onArticlesLoaded(List list) {
                // Page 1 means a fresh load or a refresh, so the list is replaced; later pages are
                // appended. Example: a first page of 10 items replaces the list and moves
                // pageNumber to 2, then load-more requests page 2 and appends it.
                if (pageNumber == 1) {
                    adapter.setItems(list);
                } else {
                    adapter.appendItems(list);
                }
                if (list.size() > 0) {
                    pageNumber++;
                }
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void finish() {
                // Both indicators are ended because this callback cannot tell whether a refresh or
                // a load-more triggered the request.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // The loading overlay fades out over 500 ms and is then set to GONE, so later
                // requests finish without animating it again.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        adapter = new VideoDoubleListAdapter(this);
        // Grid of two columns, which the double-list adapter fills.
        listView.setLayoutManager(new GridLayoutManager(this, 2));
        listView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });
    }

    @Override
    public void initBeforeLayout() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_album);

        backButton = findViewById(R.id.back_btn);
        shareButton = findViewById(R.id.share_btn);
        logoView  = findViewById(R.id.logo);
        nameView  = findViewById(R.id.name);
        describeView  = findViewById(R.id.describe);
        videoCountView  = findViewById(R.id.vdieocount);
        listView = findViewById(R.id.list);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        loadingView = findViewById(R.id.loading_view);
    }

    @Override
    public void checkLogin() {
        // Header and first page load in parallel; pageNumber is reset so the list callback
        // replaces rather than appends.
        albumPresenter.loadAlbum(albumId);
        pageNumber = 1;
        videoListPresenter.loadArticles(albumId, pageNumber, pageSize);
    }

    @Override
    public void onDisplayFeatureShown() {
        // Locks portrait while the display feature is shown; the hidden hook below returns to full
        // sensor rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public void onDisplayFeatureHidden() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

    }
    public final void showAlbum(Album album){
        nameView.setText(album.getName());
        describeView.setText(album.getIntro());
        // Appends the "videos" suffix to the count, e.g. 12 becomes "12个视频".
        videoCountView.setText(album.getVideoCount()+"个视频");
        String  pic = album.getPic();
        // The gray drawable serves both while the image loads and when loading fails.
        ImageLoader.load(this, pic, logoView, R.drawable.bg_gray, R.drawable.bg_gray);

    }

    // 加载下一页
    @Override
    public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        // Uses pageNumber as already advanced by the list callback after the previous non-empty
        // page.
        videoListPresenter.loadArticles(albumId, pageNumber,  pageSize);
    }

    // 从第一页重新加载
    @Override
    public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        pageNumber = 1;
        videoListPresenter.loadArticles(albumId, pageNumber,  pageSize);
    }

    /**
     * 打开分享弹框
     *
     */
    public final void showShareDialog() {
        List<ShareItem> shareItems = new ArrayList<>();
        // WeChat targets appear only when a WeChat app id is configured, listed moments (type 2)
        // then chat (type 1); copy (type 5) is always offered.
        if (!TextUtils.isEmpty(AccountManager.getInstance(this).getWechatAppId())) {
            shareItems.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
            shareItems.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_wechat, "微信", 1));
        }

        shareItems.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_copy, "复制", 5));
        // 设置页面的透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the window to 60% while the popup shows; the dismiss listener restores full
        // opacity.
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);

        sharePopup = new SharePopupWindow(this, shareItems);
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
            public void onClick(int shareType) {
                // Type 1 shares with scene 0 and type 2 with scene 1; both first require the
                // privacy agreement and reuse one ShareHelper created on first use.
                switch (shareType) {
                    case 1:
                        // 没有隐私协议时需要先签署协议
                        if (!PrivacyPrefs.hasPrivacyAgreement(AlbumActivity.this)) {
                            showAgreementDialog();

                        } else {
                            if (shareManager == null) {
                                shareManager = new ShareHelper(AlbumActivity.this, ArticleSdkConfig.getInstance().getLogo());
                            }
                            // The title is the name currently displayed, so sharing before the
                            // album loads uses whatever text the layout holds.
                            shareManager.share(AlbumActivity.this, 0, nameView.getText().toString(), shareUrl,"",null);
                        }
                        break;
                    case 2:
                        // 没有隐私协议时需要先签署协议
                        if (!PrivacyPrefs.hasPrivacyAgreement(AlbumActivity.this)) {
                            showAgreementDialog();
                        } else {
                            if (shareManager == null) {
                                shareManager = new ShareHelper(AlbumActivity.this, ArticleSdkConfig.getInstance().getLogo());
                            }
                            shareManager.share(AlbumActivity.this, 1, nameView.getText().toString(), shareUrl,"",null);
                        }
                        break;
                    case 5:
                        // A toast appears only when the copy reports success.
                        if (ClipboardUtil.copy(shareUrl, AlbumActivity.this)) {
                            ToastUtil.show("复制成功");
                        }
                        break;
                }
                // Dismisses after every choice, including when the agreement dialog is shown,
                // which also restores the window opacity.
                sharePopup.dismiss();
            }
        });
    }

}
