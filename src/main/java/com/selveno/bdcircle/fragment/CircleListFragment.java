/*
 * Shows a paged, pull-to-refresh list of themes for one list type and source id, both read from
 * the fragment arguments. initPresenter needs the views that initView finds. It picks a linear
 * list with an optional cover for list types 3 and 5 and a two-column staggered grid for the
 * others, builds the loader and the interactor, and starts the first load. ThemeLoader results go
 * into the adapter, and pageNo is the shared paging cursor: refresh resets it and each non-empty
 * page advances it. Like and delete results are posted on EventBus and come back through the
 * subscriber methods, so every registered instance updates the same way. A scheduled task and a
 * scroll listener tell the inherited presenter whether the list is scrolling.
 */
package com.selveno.bdcircle.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import callback.CircleListCallback;
import c3.DataCallback;

import com.selveno.bdbase.fragment.CheckLoginFragment;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.activity.CircleArtDetailsActivity;
import com.selveno.bdcircle.activity.CircleVideoActivity;
import com.selveno.bdregion.activity.ImageViewActivity;
import com.selveno.bdcircle.adapter.CircleInvitationThemeListAdapter;
import com.selveno.bdcircle.adapter.CircleThemeAdapter;
import com.selveno.bdcircle.adapter.CircleThemeListAdapter;
import com.selveno.bdcircle.entity.CircleDetail;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdcircle.views.CommentReplyView;
import com.selveno.bdintegral.data.IntegralConfigFetcher;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdviews.adapter.animator.NoAlphaItemAnimator;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import ui.DisplayUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import r2.CommentEvent;
import r2.DeleteEvent;
import r2.LikeEvent;
import r2.SendEvent;

import s2.CircleCoverLoader;
import s2.ThemeInteractor;
import s2.ThemeLoader;

import integral.api.IntegralTasks;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import toast.ToastUtil;
import image.ImageLoader;

/**
 * 朋友圈列表fragment
 */
public class CircleListFragment extends CheckLoginFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * 源id
     */
    public String sourceId;

    /**
     * 0 圈子、1推荐、2最热、3我的、4他人、5邀请我回答、6邀请他人回答
     */
    public int listType;

    /**
     * 封面图地址
     */
    public String coverUrl;

    /**
     * 是否显示封面
     */
    public boolean showCover;

    public RecyclerView recyclerView;

    public CornerImageView coverImage;

    /**
     * Sends like and delete requests. Its callback turns each success into an EventBus event
     * instead of changing the adapter directly.
     */
    public ThemeInteractor interactor;

    public CommentReplyView commentReplyView;

    /**
     * Holds either a CircleInvitationThemeListAdapter or a CircleThemeListAdapter, chosen by
     * listType in initPresenter. It is null until then, and the callbacks and event handlers check
     * for that.
     */
    public CircleThemeAdapter adapter;

    public ThemeLoader themeLoader;
    /**
     * Filled by the asynchronous fetch in initPresenter. While it is null or empty, because the
     * fetch failed or has not returned yet, a like completes no integral tasks.
     */
    public List integralConfigs;

    /**
     * The 1-based number of the next page to request. onRefresh sets it to 1, and the loader
     * callback raises it by one after each non-empty page.
     */
    public int pageNo = 1;

    public int pageSize = 10;

    /**
     * Created in initPresenter and shut down in onDestroy.
     */
    public ScheduledExecutorService scheduler;

    /**
     * 最后滑动时间
     */
    public long lastScrollTime;

    public CustomSmartRefreshLayout refreshLayout;

    /**
     * The bundle keys written here must match the ones parseArguments reads: "listType", "id",
     * "cover" and "showCover".
     */
    public static CircleListFragment newInstance(int listType, String sourceId, String coverUrl, boolean showCover) {
        Bundle bundle = new Bundle();
        bundle.putInt("listType", listType);
        bundle.putString("id", sourceId);
        bundle.putString("cover", coverUrl);
        bundle.putBoolean("showCover", showCover);
        // 配置fragment
        CircleListFragment fragment = new CircleListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Requests pageNo as it stands, which already points one past the last non-empty page that was
     * loaded.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // 加载列表
        loadThemes();
    }

    /**
     * Resetting pageNo to 1 first makes the loader callback replace the list instead of appending
     * to it.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // 重置分页
        pageNo = 1;
        // 加载列表
        loadThemes();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_circle_list;
    }

    /**
     * With null arguments the fields keep their defaults: null strings, listType 0 and showCover
     * false. A missing int or boolean key also falls back to 0 or false.
     */
    @Override
    public void parseArguments(Bundle arguments) {
        if (arguments != null) {
            sourceId = arguments.getString("id");
            listType = arguments.getInt("listType", 0);
            coverUrl = arguments.getString("cover");
            showCover = arguments.getBoolean("showCover", false);
        }
    }

    @Override
    public void onVisible() {
    }

    /**
     * Uses coverImage, recyclerView and refreshLayout without null checks, so initView must
     * already have found them.
     */
    @Override
    public void initPresenter() {
        // 订阅事件
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered guard stops a second call from registering again, which EventBus
            // would reject with an exception.
            EventBus.getDefault().register(this);
        }
        // 获取积分任务配置
        IntegralConfigFetcher configFetcher = new IntegralConfigFetcher(activity);
        // Only stores the result; onFailure leaves integralConfigs as it was.
        configFetcher.fetch(8, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onLoaded(List configs) {
                integralConfigs = configs;
            }
            @Override
            public void onFailure() {
            }
        });
        // 初始化加载器
        themeLoader = new ThemeLoader(activity, new CircleListCallback() {
            @Override
            public void onLoaded(List themes) {
                // A result is dropped while no adapter exists.
                if (adapter == null) return;
                // 更新数据
                if (pageNo == 1) {
                    // 替换列表
                    adapter.replaceThemes(themes);
                } else {
                    // 追加列表
                    adapter.appendThemes(themes);
                }
                // 更新分页
                if (themes != null && !themes.isEmpty()) {
                    // pageNo only moves on a non-empty page, so an empty page makes the next
                    // load-more ask for the same page again. For example, after pages 1 and 2 have
                    // loaded, pageNo is 3; an empty page 3 leaves it at 3.
                    pageNo += 1;
                }
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                // Both indicators are stopped, because the callback does not tell whether a
                // refresh or a load-more started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
        interactor = new ThemeInteractor(activity, new ThemeInteractor.Callback() {
            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            // 动态点赞成功
            @Override
            public void onLiked(String themeId, String siteId, boolean cancel) {
                // The event reaches onDoApproveEvent in every registered subscriber, this fragment
                // included, and that handler updates the like state.
                EventBus.getDefault().post(new LikeEvent(cancel, themeId));
                // One completion call is made for each stored config, each with this theme and
                // site id.
                if(integralConfigs!=null && !integralConfigs.isEmpty()){
                    Iterator iterator = integralConfigs.iterator();
                    while (iterator.hasNext()){
                        IntegralConfig next = (IntegralConfig) iterator.next();
                        IntegralTasks.completeTask(activity,next.getId(),themeId,siteId);
                    }
                }
            }

            // 评论点赞成功
            @Override
            public void onCommentLiked(String commentId, boolean cancel) {}

            // 回复点赞成功
            @Override
            public void onReplyLiked(String replyId, boolean cancel) {}

            // 删除动态成功
            @Override
            public void onDeleted(String themeId) {
                // The row is removed later, when this event comes back through
                // doDeleteSuccessEvent.
                EventBus.getDefault().post(new DeleteEvent(themeId));
            }
        });
        commentReplyView = new CommentReplyView(activity);
        // List types 3 and 5 get a single-column list, the invitation adapter and an optional
        // cover. Every other type gets a two-column grid with no cover.
        if (listType == 3 || listType == 5) {
            // 加载配置的高度
            if (!showCover) {
                coverImage.setVisibility(View.GONE);
            } else {
                // Scales the cover height from the display width minus a 24dp inset. For example,
                // with a width of 1080 and an inset of 72, the height is (1080 - 72) * 0.36 =
                // 362.88, cast down to 362.
                int height = (int) ((DisplayUtils.getDisplayWidth(activity) - DisplayUtils.dpToPx(activity, 24.0F)) * 0.36);
                coverImage.getLayoutParams().height = height;
                // With no cover URL in the arguments, the cover is fetched by sourceId; otherwise
                // the URL is loaded directly, with pic_loading as both placeholder and error
                // image.
                if (coverUrl == null) {
                    // 加载封面
                    loadCover();
                } else {
                    ImageLoader.load(activity, coverUrl, coverImage, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
                }
            }
            // 适配器
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            adapter = new CircleInvitationThemeListAdapter(activity, new CircleInvitationThemeListAdapter.OnThemeActionListener() {
                @Override
                public void onLikeClick(String themeId, String siteId, boolean like) {
                    // 点赞/取消赞
                    interactor.like(themeId, siteId, like);
                }

                @Override
                public void onDeleteClick(final String themeId, final String siteId) {
                    // The negative button's listener is empty, so only the positive button sends
                    // the delete request.
                    new MyAlertDialog.AlertDialogBuilder(activity)
                            .setTitle("提示")
                            .setMessage("确定删除该内容？")
                            .setPositiveButton("删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    interactor.delete(themeId, siteId);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).create().show();
                }

                @Override
                public void onVideoClick(CircleTheme theme) {
                    // 视频播放页面
                    CircleVideoActivity.start(activity, theme.getId(), theme.getDivcol());
                }

                @Override
                public void onReportClick(String themeId, String siteId) {
                    // Reloads the comments for the tapped theme into the one shared view every
                    // time. It calls show only when the view is not already showing, so repeated
                    // taps reuse the open view.
                    commentReplyView.loadComments(themeId, siteId);
                    if (!commentReplyView.isShowing()) {
                        commentReplyView.show();
                    }
                }

                // The list is raw: the entry at pos is cast to String and opened first, and the
                // whole list is passed as a String array for paging.
                @Override
                public void onImageClick(List images, int pos) {
                    // 图片预览
                    ImageViewActivity.start(activity, (String) images.get(pos), (String[]) images.toArray(new String[0]));
                }
            });
        } else {
            // 默认不显示
            coverImage.setVisibility(View.GONE);
            // The 15-unit item spacing and the 7.5dp side padding set the gaps of the two-column
            // grid.
            recyclerView.addItemDecoration(new SpaceItemDecoration(15));
            recyclerView.setPadding(DisplayUtils.dpToPx(activity, 7.5f), 0, DisplayUtils.dpToPx(activity, 7.5f), 0);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            adapter = new CircleThemeListAdapter(activity, true, new CircleThemeListAdapter.OnThemeActionListener() {
                @Override
                public void onLikeClick(String themeId, String siteId, boolean like) {
                    // 点赞/取消赞
                    interactor.like(themeId, siteId, like);
                }

                // A video theme (type 2) opens the video player with a list chosen by listType. A
                // list type outside the listed cases does nothing on a video tap, and any other
                // theme type opens the detail page.
                @Override
                public void onItemClick(CircleTheme theme) {
                    // 类型2为视频
                    if (theme.getType() == 2) {
                        // 跳转视频页面
                        switch (listType) {
                            case 0:
                            case 1:
                            case 2:
                                ArrayList<CircleTheme> videoList = adapter.getVideoThemes();
                                // Works out the page after the ones the loaded videos fill. For
                                // example, with pageSize 10, 20 videos give 20 / 10 + 1 = 3, and
                                // 25 videos give 25 / 10 + 2 = 4.
                                int pageC = videoList.size() % pageSize == 0 ? videoList.size() / pageSize + 1 : videoList.size() / pageSize + 2;
                                CircleVideoActivity.startList(activity, sourceId, listType, videoList, videoList.indexOf(theme), pageC, pageSize);
                                break;
                            case 4:
                            case 6:
                                // 获取所有的主题
                                ArrayList<CircleTheme> themes = adapter.getThemes();
                                // Passes every loaded theme, and pageNo, which already names the
                                // next page to fetch.
                                CircleVideoActivity.startList(activity, sourceId, listType, themes, themes.indexOf(theme), pageNo, pageSize);
                                break;
                        }
                    } else {
                        CircleArtDetailsActivity.start(activity, theme);
                    }
                }
            });
        }
        // 设置监听
        refreshLayout.setOnRefreshListener(this);
        // Both listeners call back into onRefresh and onLoadMore in this class.
        refreshLayout.setOnLoadMoreListener(this);
        // 设置适配器
        recyclerView.setAdapter(adapter);
        // With a cover, the first page loads without the refresh header. Otherwise autoRefresh
        // shows the header and fires onRefresh, which resets pageNo before loading.
        if (showCover) {
            // 加载列表
            loadThemes();
        } else {
            // 自动刷新
            refreshLayout.autoRefresh();
        }
        // 记录滑动时间
        lastScrollTime = System.currentTimeMillis();
        // 停止滑动超过2秒时回调
        scheduler = Executors.newScheduledThreadPool(1);
        // After a one-second delay, the task runs one second after each previous run on the
        // scheduler's own thread. It reports false once more than 2000 ms have passed since
        // lastScrollTime; for example, a run 2.5 s after the last scroll reports, but one at 1.5 s
        // does not.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastScrollTime > 2000) {
                    if (presenter != null) {
                        presenter.onResult(false, CircleListFragment.this);
                    }
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        // The scroll listener is only set on API 23 and later. On older versions lastScrollTime
        // stays at its initial value, so every run after the first two seconds reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Each scroll moves the idle deadline forward and reports true at once.
                    lastScrollTime = System.currentTimeMillis();
                    if (presenter != null) {
                        presenter.onResult(true, CircleListFragment.this);
                    }
                }
            });
        }
    }

    @Override
    public void initView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.circle_refresh);
        recyclerView = rootView.findViewById(R.id.circle_list);
        coverImage = rootView.findViewById(R.id.circle_cover);
        recyclerView.setItemAnimator(new NoAlphaItemAnimator());
    }

    /**
     * Unregistering stops events from reaching a destroyed fragment, and the shutdown stops the
     * repeating task from calling the presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消订阅
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // 关闭定时任务
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    /**
     * 点赞事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDoApproveEvent(LikeEvent event) {
        // event.isLiked is passed on as the new state for the matching theme.
        if (adapter != null) {
            // 更新动态状态
            adapter.updateLikeState(event.getThemeId(), event.isLiked());
        }
    }

    /**
     * 加载封面
     */
    private void loadCover() {
        // On success the fetched cover is stored back into coverUrl and loaded into coverImage. On
        // error the cover is hidden.
        new CircleCoverLoader(activity, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                onDetailLoaded((CircleDetail) data);
            }

            public void onDetailLoaded(CircleDetail detail) {
                // 显示封面
                coverUrl = detail.getCover();
                ImageLoader.load(activity, coverUrl, coverImage, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
            }

            @Override
            public void error(int code, String msg) {
                // 隐藏封面
                coverImage.setVisibility(View.GONE);
            }

            @Override
            public void finish() {
            }
        }).load(sourceId);
    }

    /**
     * 加载列表
     */
    private void loadThemes() {
        // The single entry point for list requests. The callback decides between replacing and
        // appending from pageNo, so callers set pageNo before calling this.
        themeLoader.loadList(listType, pageNo, pageSize, sourceId);
    }

    /**
     * 评论成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCommentSuccessEvent(CommentEvent event) {
        // 评论成功后更新评论数量
        if(adapter != null && adapter instanceof CircleInvitationThemeListAdapter) {
            ((CircleInvitationThemeListAdapter) adapter).incrementComment(event.getThemeId());
        }
    }

    /**
     * 删除事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doDeleteSuccessEvent(DeleteEvent event) {
        // Removes the theme whichever fragment's interactor posted the delete.
        if (adapter != null) {
            adapter.removeTheme(event.getThemeId());
        }
    }

    /**
     * 发布动态事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doPubSuccessEvent(SendEvent event) {
        // Events without a source id are ignored. Otherwise list type 0 always refreshes, and
        // other lists refresh only when the source id matches theirs.
        if (event.getSourceId() == null) return;
        // 判断是哪个列表，如果列表来源为该动态，则刷新列表
        if (listType == 0 || event.getSourceId().equals(sourceId)) {
            // 刷新列表
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Uses the full display width while the display feature is shown and the panel width when it
     * is hidden. Both methods skip the update when no adapter or activity exists.
     */
    @Override
    public void onDisplayFeatureShown() {
        if (adapter != null && activity != null) {
            adapter.setContentWidth(DisplayUtils.getDisplayWidth(activity));
        }
    }

    @Override
    public void onDisplayFeatureHidden() {
        if (adapter != null && activity != null) {
            adapter.setContentWidth(DisplayUtils.getPanelWidth(activity));
        }
    }

    /**
     * Repeats the first-load choice made at the end of initPresenter. refreshLayout is
     * null-checked so the refresh is skipped if views are not found yet, while the showCover path
     * needs themeLoader to have been created.
     */
    @Override
    public void markLoginChecked() {
        super.markLoginChecked();
        // 触发加载数据的功能
        if (showCover) {
            // 加载列表
            loadThemes();
        } else {
            // 自动刷新
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
    }
}
