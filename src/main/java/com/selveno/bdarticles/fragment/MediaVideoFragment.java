/*
 * Shows a paged, pull-to-refresh list of one media source's video articles, plays them inline
 * through a player registered under this fragment's tag, and offers a share sheet for each item.
 * Refresh and load-more callbacks both go through loadVideos, which advances the shared page
 * counter and either replaces or appends the adapter's articles. Tapping an item while the tagged
 * player is playing or paused hands its position and progress to a full-screen activity and stores
 * the progress that comes back. Event-bus handlers keep approve, collect and comment state in step
 * with events posted elsewhere; registration happens in parseArguments and ends in onDestroy.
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ArtPlayerFullActivity;
import com.selveno.bdarticles.adapter.VideoManagerListAdapter2;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

import share.ShareHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import event.ApproveEvent;
import event.CollectEvent;
import event.CommentEvent;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import autodispose2.AutoDispose;

import api.SubscribeService;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.network.BaseObserver;
import app.network.NetConfig;
import app.network.RetrofitProvider;
import account.AccountManager;
import playback.PlayerManager;
import player.ExoPlayerAdapter;
import playback.PlaybackUtils;
import clipboard.ClipboardUtil;
import toast.ToastUtil;

public class MediaVideoFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Used as the key for the PlayerManager instance and passed to the adapter and the full-screen
     * activity, so all of them address the same player.
     */
    public final String tag = MediaVideoFragment.class.getName();
    public RecyclerView videoList;
    public CustomSmartRefreshLayout refreshLayout;
    public LoadingView loadingView;
    public VideoManagerListAdapter2 adapter;
    /**
     * Read from the "isArea" argument or saved state; sent with every list request and, when true,
     * leaves the WeChat targets out of the share sheet.
     */
    public boolean area = false;
    public String mediaId;
    /**
     * Next page to request, starting at 1; advanced only after a non-empty page arrives and reset
     * to 1 by a pull-to-refresh.
     */
    public int page = 1;
    /**
     * Backing list handed to the adapter when it is created; the fragment itself does not touch it
     * afterwards.
     */
    public final ArrayList<Article> articles = new ArrayList<>();
    public ShareHelper shareHelper;
    public SharePopupWindow sharePopup;
    /**
     * Share fields filled by showShareMenu and read later by the popup's click listener.
     */
    public String shareUrl;
    public String title;
    public String summary;
    public String cover;

    public MediaVideoFragment() {
        super();
    }

    /**
     * Requests one page of ten items for mediaId at the current page; isRefresh chooses between
     * replacing the adapter's content (true) and appending to it (false). Results arrive on the
     * main thread and the subscription is disposed with this fragment's lifecycle.
     */
    private void loadVideos(final boolean isRefresh) {
        RetrofitProvider.getInstance(activity).getRetrofit()
                .create(SubscribeService.class)
                .getMediaArticles(mediaId, 2,
                        page, 10, area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver(activity) {
                    @Override
                    public void onFinish() {
                        // Load more stays off from initPresenter until the first request finishes,
                        // and is switched on here.
                        refreshLayout.setEnableLoadMore(true);
                        // Fades the loading overlay over 500 ms and removes it from layout only
                        // once the fade ends, so it stops covering the list.
                        loadingView.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                loadingView.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onConnectError() {
                        super.onConnectError();
                        // Both indicators are ended as failed because this observer does not know
                        // whether the request came from a refresh or a load more.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }

                    @Override
                    public void onParseError() {
                        super.onParseError();
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }

                    @Override
                    public void onSuccess(Object value) {
                        Result result = (Result) value;
                        // A non-200 code leaves the list and page unchanged but still ends both
                        // indicators below.
                        if (result.getCode() == 200) {
                            PageItem response = (PageItem) result.getData();
                            List<Article> records = response.getRecords();
                            // An empty page keeps page where it is, so the next load more asks for
                            // the same page again.
                            if (records.size() > 0) {
                                page += 1;
                            }
                            // Example: a refresh sets page to 1; a returned page of ten replaces
                            // the list and makes page 2, and the next load more fetches page 2 and
                            // appends it.
                            if (isRefresh) {
                                adapter.replaceArticles(records);
                            } else {
                                adapter.appendArticles(records);
                            }
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    /**
     * Builds and shows the bottom share sheet for the article at position, storing its share URL,
     * title, summary and cover in fields for the click handler.
     */
    private void showShareMenu(int position) {
        Article article = adapter.getArticle(position);
        boolean isCollected = article.isCollected();
        // Starts with the not-collected icon and switches below when the article is already
        // collected; that flag is kept current by doCollectSuccessEvent.
        int collectIcon = com.selveno.bdbase.R.mipmap.share_icon_collect_nor;

        NetConfig config = NetConfig.getInstance();
        if (isCollected) {
            collectIcon = com.selveno.bdbase.R.mipmap.share_icon_collect_sel;
        }
        // Articles whose url begins with an iframe tag get a different share page path from other
        // articles; both forms carry the id and divcol as query parameters.
        if (article.getUrl().startsWith("<iframe")) {
            shareUrl = "https://" + config.getHost() + "/NRpaisss/NRfx_pl.html?id=" + article.getId() + "&divcol=" + article.getDivcol();
        } else {
            shareUrl = "https://" + config.getHost() + "/NRpaisss/plwfx_yhf.html?id=" + article.getId() + "&divcol=" + article.getDivcol();
        }

        summary = article.getSummary();
        title = article.getTitle();
        // Summaries longer than 21 characters are cut to the first 20 plus an ellipsis: 30
        // characters become 20 plus the ellipsis, while 21 stay whole.
        if (summary != null && summary.length() > 21) {
            summary = summary.substring(0, 20) + "…";
        }
        // Covers is a comma-separated list and only its first entry is shared; when covers is
        // null, cover keeps the value set by an earlier share.
        if (article.getCovers() != null) {
            String[] cover = article.getCovers().split(",");
            this.cover = cover[0];
        }
        List<ShareItem> shareItems = new ArrayList<>();
        // WeChat targets are only offered when a WeChat app id is configured
        if (!area) {
            if (!TextUtils.isEmpty(AccountManager.getInstance(activity).getWechatAppId())) {
                shareItems.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
                shareItems.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_wechat, "微信", 1));
            }
        }
        // The third argument is the type code the click listener switches on: 1 and 2 share to a
        // WeChat chat or timeline, 3 collects, 5 copies the URL.
        shareItems.add(new ShareItem(collectIcon, "收藏", 3));
        shareItems.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_copy, "复制", 5));
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the activity window while the sheet is open; the dismiss listener restores full
        // opacity.
        lp.alpha = 0.6f;
        activity.getWindow().setAttributes(lp);
        sharePopup = new SharePopupWindow(activity, shareItems);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });
        sharePopup.setItemClickListener(new ShareAdapter.ItemClickListener() {
            @Override
            public void onClick(int type) {
                switch (type) {
                    case 1:
                        shareHelper.share(activity, SendMessageToWX.Req.WXSceneSession, title, shareUrl, summary, cover);
                        break;
                    case 2:
                        shareHelper.share(activity, SendMessageToWX.Req.WXSceneTimeline, title, shareUrl, summary, cover);
                        break;
                    case 3: {
                        adapter.collectArticle(position);
                    }
                    break;
                    case 5: {
                        // The success toast appears only when the copy reports success.
                        if (ClipboardUtil.copy(shareUrl, activity)) {
                            ToastUtil.show("复制成功");
                        }
                        break;
                    }
                }
                // Every click closes the sheet, which also triggers the opacity restore in the
                // dismiss listener.
                sharePopup.dismiss();
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Appends the next page using the current page counter.
        loadVideos(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to page 1 before loading, together with isRefresh true, makes the first page
        // replace the current list.
        page = 1;
        loadVideos(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doApproveSuccessEvent(ApproveEvent event) {
        // The adapter is null until initPresenter runs, so events arriving earlier are ignored.
        if (adapter != null) {
            int position = adapter.findArticlePosition(event.getArticleId());
            if (position < 0) {
                return;
            }
            // Only a row that is currently laid out gets updated; an off-screen row yields no
            // holder, fails the instanceof check and is skipped.
            RecyclerView.ViewHolder viewHolder = videoList.findViewHolderForAdapterPosition(position);
            if (viewHolder instanceof VideoManagerListAdapter2.ViewHolder) {
                VideoManagerListAdapter2.ViewHolder holder = (VideoManagerListAdapter2.ViewHolder) viewHolder;
                adapter.updateApproveState(holder, event, position);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCollectSuccessEvent(CollectEvent event) {
        if (adapter != null) {
            // Sets the collected flag on every article with a matching id without redrawing rows;
            // showShareMenu reads this flag when choosing the collect icon.
            for (Article article : adapter.getArticleList()) {
                if (article.getId().equals(event.getArticleId())) {
                    // A canceled collect clears the flag; any other collect sets it.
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
            // Same lookup as the approve handler; the holder and position go to the adapter to
            // raise that row's comment count.
            RecyclerView.ViewHolder viewHolder = videoList.findViewHolderForAdapterPosition(position);
            VideoManagerListAdapter2.ViewHolder holder = (VideoManagerListAdapter2.ViewHolder) viewHolder;
            adapter.increaseCommentCount(holder, position);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_media_video;
    }

    @Override
    public void parseArguments(@Nullable Bundle arguments) {
        // Without arguments, mediaId stays null and area stays false unless onCreate restored
        // them.
        if (arguments != null) {
            mediaId = arguments.getString("mediaId");
            area = arguments.getBoolean("isArea", false);
        }
        // Guarded so repeated calls do not register twice; onDestroy performs the matching
        // unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // load more is enabled once the first page has finished loading
        refreshLayout.setEnableLoadMore(false);

        videoList.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new VideoManagerListAdapter2(articles, activity, tag);
        videoList.setAdapter(adapter);
        adapter.setListener(new VideoManagerListAdapter2.OnItemActionListener() {
            @Override
            public void onItemAction(int position) {
                // Full-screen playback is offered only when the tagged player is playing or
                // paused; taps in any other state do nothing here.
                PlayerManager.PlayerState state = PlayerManager.getInstance(tag).getState();
                if (state == PlayerManager.PlayerState.PLAYING || state == PlayerManager.PlayerState.PAUSED) {
                    if (position < 0) {
                        return;
                    }
                    PlayerManager.getInstance(tag).pause();
                    long playtime = PlayerManager.getInstance(tag).getCurrentPosition(); // 记录退出播放页面的进度
                    Intent intent = new Intent(activity, ArtPlayerFullActivity.class);
                    intent.putExtra("url", adapter.getArticle(position).getUrl());
                    intent.putExtra("TAG", tag);
                    Article article = adapter.getArticle(position);
                    adapter.savePlayProgress(article.getUrl(), playtime); //记录播放位置
                    // A null urlType is sent as 0.
                    intent.putExtra("urlType", article.getUrlType() == null ? 0 : article.getUrlType());
                    intent.putExtra("playtime", playtime);
                    intent.putExtra("position", position);
                    // When the full-screen activity returns, its reported url, playtime and
                    // position are saved and that row is rebound so it reflects the saved
                    // progress.
                    launchIntent(intent, new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // Sets orientation through PlaybackUtils with mode 1 before the result
                            // extras are read.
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

            @Override
            public void onClick(int position) {
                showShareMenu(position);
            }
        });

        // Installs the player under tag before the first load; onDestroy releases the same tag.
        PlayerManager.getInstance(tag).setPlayer(new ExoPlayerAdapter(activity, tag));

        shareHelper = new ShareHelper(activity, ArticleSdkConfig.getInstance().getLogo());
        // The first page loads with isRefresh false, appending to the still-empty list with page
        // at 1.
        loadVideos(false);
    }

    @Override
    public void initView(View v) {
        videoList = v.findViewById(R.id.videolist);
        refreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        loadingView = v.findViewById(R.id.loading);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the values written by onSaveInstanceState, stored under the same keys the
        // arguments use.
        if (savedInstanceState != null) {
            mediaId = savedInstanceState.getString("mediaId");
            area = savedInstanceState.getBoolean("isArea", false);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the tagged player before unregistering from the event bus and before the base
        // destroy runs.
        PlayerManager.release(tag, activity);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Pausing on both detach and pause stops inline playback whenever the fragment leaves the
        // screen.
        PlayerManager.getInstance(tag).pause();
        super.onDetach();
    }

    @Override
    public void onPause() {
        PlayerManager.getInstance(tag).pause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mediaId", mediaId);
        outState.putBoolean("isArea", area);
    }

    @Override
    public void onDisplayFeatureHidden() {
        // Both display-feature callbacks only ask the adapter to recompute its layout size; the
        // null check covers calls made before initPresenter.
        if (adapter != null) {
            adapter.updateLayoutSize();
        }
    }

    @Override
    public void onDisplayFeatureShown() {
        if (adapter != null) {
            adapter.updateLayoutSize();
        }
    }
}
