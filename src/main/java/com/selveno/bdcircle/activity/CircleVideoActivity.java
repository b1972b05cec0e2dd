/*
 * Plays posts' videos full screen in a vertical ViewPager2, one page per post, with three named
 * players reused by position. It starts either from a list passed in the intent, keeping the
 * list's source, type and next page so it can go on paging, or from a single post id, which it
 * finds among recommended posts and shows alone with paging off. A page change pauses the old
 * player and starts the new one, and reaching the last page asks themeLoader for more, guarded by
 * loading. Lifecycle callbacks pause, restore and release the adapter's players.
 */
package com.selveno.bdcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.adapter.VideoPlayAdapter;
import com.selveno.bdcircle.entity.CircleTheme;

import app.navigation.LogoutHelper;

import callback.CircleListCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import playback.PlayerManager;

import r2.CommentEvent;

import s2.ThemeLoader;

import statusbar.StatusBarUtil;

import toast.ToastUtil;

import ui.DisplayUtils;

/**
 * 圈子-视频列表：一屏一条视频，上下滑动切换；滑到最后一条时加载同一来源的下一页。
 */
public class CircleVideoActivity extends BaseActivity {

    /**
     * The three players of this screen are named tagPrefix+0 to tagPrefix+2.
     */
    public final String tagPrefix = CircleVideoActivity.class.getName() + System.currentTimeMillis();
    public ViewPager2 viewPager;
    public View backButton;
    public VideoPlayAdapter adapter;
    public ThemeLoader themeLoader;

    /**
     * The list's source and type as CircleListFragment has them; listType -1 (a single post) pages
     * nothing.
     */
    public String sourceId;
    public int listType = -1;
    /**
     * The next page to request, not the last one loaded. onLoaded raises it only after a non-empty
     * page, so an empty reply is asked for again the next time the last page is reached.
     */
    public int pageNo;
    public int pageSize;
    /**
     * True from loadNextPage until the loader's finish callback, so only one page request is out
     * at a time.
     */
    public boolean loading;

    /**
     * 单条动态的视频
     */
    public static void start(Context context, String id, String divcol) {
        Intent intent = new Intent(context, CircleVideoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("divcol", divcol);
        context.startActivity(intent);
    }

    /**
     * 列表中的视频，从 position 开始；pageNo 为下一页
     */
    public static void startList(Context context, String sourceId, int listType, ArrayList<CircleTheme> themes, int position, int pageNo, int pageSize) {
        Intent intent = new Intent(context, CircleVideoActivity.class);
        intent.putExtra("sourceId", sourceId);
        intent.putExtra("listType", listType);
        // The list travels as a Serializable extra, so this screen works on copies of the posts.
        intent.putExtra("themes", themes);
        intent.putExtra("position", position);
        intent.putExtra("pageNo", pageNo);
        intent.putExtra("pageSize", pageSize);
        context.startActivity(intent);
    }

    @Override
    public void initBeforeLayout() {
        LogoutHelper.getInstance().logout(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_circle_video);
        viewPager = findViewById(R.id.view_pager);
        backButton = findViewById(R.id.back);
    }

    @Override
    public void initViews() {
        backButton.setOnClickListener(v -> finish());
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // One loader serves all list pages; the single-post lookup uses its own loader, so its
        // results never reach this paging callback.
        themeLoader = new ThemeLoader(this, new CircleListCallback<CircleTheme>() {
            @Override
            public void onLoaded(List<CircleTheme> themes) {
                // 追加下一页；空页不翻页
                if (themes == null || themes.isEmpty()) return;
                adapter.appendThemes(themes);
                pageNo += 1;
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void finish() {
                loading = false;
            }
        });
        Intent intent = getIntent();
        // A themes extra means the list path; the defaults (page 1, size 10, position 0) apply
        // only when an extra is missing.
        if (intent.hasExtra("themes")) {
            sourceId = intent.getStringExtra("sourceId");
            listType = intent.getIntExtra("listType", -1);
            pageNo = intent.getIntExtra("pageNo", 1);
            pageSize = intent.getIntExtra("pageSize", 10);
            init((ArrayList<CircleTheme>) intent.getSerializableExtra("themes"), intent.getIntExtra("position", 0));
        } else {
            // Without a list, listType stays -1 and loadNextPage does nothing.
            loadTheme(intent.getStringExtra("id"));
        }
    }

    @Override
    public void checkLogin() {

    }

    /**
     * The post is looked up among the posts, as the circle's video link (bdy://circleVideoPlay)
     * does; one no longer listed closes the screen.
     */
    private void loadTheme(String id) {
        new ThemeLoader(this, new CircleListCallback<CircleTheme>() {
            @Override
            public void onLoaded(List<CircleTheme> themes) {
                // Only the first 100 recommended posts (page 1, size 100) are searched; a post
                // outside them is not found and the screen closes.
                for (CircleTheme theme : themes) {
                    if (theme.getId().equals(id)) {
                        ArrayList<CircleTheme> one = new ArrayList<>();
                        one.add(theme);
                        init(one, 0);
                        return;
                    }
                }
                // Qualified because the anonymous callback has its own finish method; a plain
                // finish() would call that instead of closing the screen.
                CircleVideoActivity.this.finish();
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void finish() {
            }
        }).loadRecommendThemes(1, 100);
    }

    private void init(ArrayList<CircleTheme> themes, int position) {
        // The adapter gets the start position as the page to play first, and the display size to
        // lay out each video.
        adapter = new VideoPlayAdapter(this, position, tagPrefix, themes,
                DisplayUtils.getDisplayWidth(this), DisplayUtils.getDisplayHeight(this));
        viewPager.setAdapter(adapter);
        // The neighbouring pages are bound ahead, so a swipe finds its player prepared.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(position, false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The video left pauses and plays no more when its player is bound again elsewhere.
                PlayerManager previous = PlayerManager.getInstance(tagPrefix + adapter.playingPosition % 3);
                previous.setAutoPlay(false);
                previous.pause();
                adapter.playAt(position);
                // Reaching the last item, for example item 9 of 10, asks for the next page; the
                // appended items then let the user swipe on.
                if (position == adapter.getItemCount() - 1) {
                    loadNextPage();
                }
            }
        });
        // onPageSelected does not fire for the starting page
        if (position == themes.size() - 1) {
            loadNextPage();
        }
    }

    /**
     * The next page of the list's source, with the request CircleListFragment pages it with.
     */
    private void loadNextPage() {
        // Returns without a request while one is already out, or when paging is off (listType -1).
        if (loading || listType < 0) return;
        loading = true;
        themeLoader.loadList(listType, pageNo, pageSize, sourceId);
    }

    /**
     * 评论成功后更新评论数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCommentSuccessEvent(CommentEvent event) {
        // The adapter is null until init runs, which for a single post waits for the lookup to
        // finish.
        if (adapter != null) {
            adapter.incrementComment(event.getThemeId());
        }
    }

    @Override
    public void onDisplayFeatureShown() {
        if (adapter != null) {
            // The two display-feature callbacks resize with different widths: the full display
            // width here, the panel width when the feature is hidden.
            adapter.updateScreenSize(DisplayUtils.getDisplayWidth(this));
        }
    }

    @Override
    public void onDisplayFeatureHidden() {
        if (adapter != null) {
            adapter.updateScreenSize(DisplayUtils.getPanelWidth(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Restarts the page that was current when the screen paused.
            adapter.playAt(adapter.playingPosition);
        }
    }

    @Override
    public void onPause() {
        if (adapter != null) {
            // Only the current page's player is paused, found by the same position % 3 naming.
            PlayerManager.getInstance(tagPrefix + adapter.playingPosition % 3).pause();
        }
        super.onPause();
    }

    /**
     * Hidden, the players go back to their first state; onResume prepares the current one again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.restorePlayers();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            // The players are released before the base class tears the screen down.
            adapter.releaseAll();
        }
        super.onDestroy();
    }
}
