/*
 * Builds a video page from an album strip, a recommendation view and a paged comment list, all
 * inside an outer NestedScrollView wrapped by a pull-to-refresh and load-more layout. loadVideo is
 * the entry point: it stores the video ids and starts all three loads, with comments on page 1.
 * Pull-to-refresh repeats loadVideo, and load-more asks for the current page. One
 * CommListPresenter callback serves both paths, using the shared page counter to decide whether to
 * replace or append, and ending whichever refresh or load-more gesture is active.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.CommListPresenter;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.CommentAdapter;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import toast.ToastUtil;

import java.util.List;

/**
 * The class acts as both the refresh listener and the load-more listener for its own refresh
 * layout.
 */
public class VideoPageScrollView extends LinearLayout implements com.scwang.smart.refresh.layout.listener.OnRefreshListener, com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {

    public AlbumView albumView;
    public CommendView commendView;

    public RecyclerView commentList;
    public NestedScrollView outerScroll;
    public CustomSmartRefreshLayout refreshLayout;
    public NoCommentView noCommentView;

    public TextView commentTitle;

    /**
     * Next comment page to request. It is reset to 1 by loadVideo and advanced only by the comment
     * callback.
     */
    public int page = 1;


    /**
     * Number of comments requested per page.
     */
    public int pageSize = 10;

    public String videoId;

    public String videoType;

    public CommentAdapter commentAdapter;

    public CommListPresenter commentLoader;

    public VideoPageScrollView(Context context) {
        this(context, null);
    }

    public VideoPageScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPageScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VideoPageScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_video_page_scroll, this);
        albumView = findViewById(R.id.album_view);
        commendView = findViewById(R.id.commend_view);
        commentList = findViewById(R.id.comment_list);
        outerScroll = findViewById(R.id.out_scroll);
        refreshLayout = findViewById(R.id.refresh);
        noCommentView = findViewById(R.id.no_comment);
        commentTitle = findViewById(R.id.comment_title);



        commentAdapter = new CommentAdapter(context);
        commentList.setLayoutManager(new LinearLayoutManager(context));
        commentList.setAdapter(commentAdapter);

        // The same listener receives results for the first page and for every later page. Its
        // behavior depends on page at the moment the callback arrives.
        commentLoader = new CommListPresenter(context, null, new CommListPresenter.CommListListener() {
            @Override
            public void onCommentsLoaded(List comments) {
                // Page 1 replaces the list, so after a refresh the new comments take the place of
                // the old ones instead of being appended.
                if (VideoPageScrollView.this.page == 1) {
                    VideoPageScrollView.this.commentAdapter.replaceItems(comments);
                } else {
                    VideoPageScrollView.this.commentAdapter.addItems(comments);
                }
                // page advances only on a non-empty result. An empty later page leaves page
                // unchanged, so the next onLoadMore() asks for the same page again.
                if (comments.size() > 0) {
                    VideoPageScrollView.this.page++;
                }
                // This check runs after the increment, so it is true only when page 1 itself came
                // back empty. For example, an empty page 1 shows the no-comment view and turns off
                // load-more. An empty page 3 leaves load-more on.
                if (VideoPageScrollView.this.page == 1 && comments.size() == 0) {
                    VideoPageScrollView.this.noCommentView.setVisibility(VISIBLE);
                    VideoPageScrollView.this.refreshLayout.setEnableLoadMore(false);
                } else {
                    VideoPageScrollView.this.noCommentView.setVisibility(GONE);
                    VideoPageScrollView.this.refreshLayout.setEnableLoadMore(true);
                }
            }

            @Override
            public void finish() {
                // Both gestures are finished, because the callback cannot tell whether the request
                // came from a refresh or a load-more.
                VideoPageScrollView.this.refreshLayout.finishRefresh();
                VideoPageScrollView.this.refreshLayout.finishLoadMore();
            }

            @Override
            public void error(int code, String msg) {
                // Errors only show the message in a toast. The adapter and page stay as they were.
                ToastUtil.show(msg);
            }
        });

        // Both gestures route back to this class's onRefresh and onLoadMore.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);


    }

    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        // Until loadVideo has stored both ids there is nothing to request, so the call returns
        // after refreshLayout.finishLoadMore().
        if (this.videoId == null || this.videoType == null) {
            refreshLayout.finishLoadMore();
            return;
        }
        this.commentLoader.loadList(this.page, this.pageSize, this.videoId, this.videoType);
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        // Without ids from loadVideo the refresh animation is stopped straight away, so the
        // spinner does not hang.
        if (this.videoId == null || this.videoType == null) {
            refreshLayout.finishRefresh();
            return;
        }
        // A refresh reloads albums and recommendations too, not only the comments.
        loadVideo(this.videoId, this.videoType);
    }

    public void setCommendPosition(int position) {
        // Passes the position straight to CommendView.updateCoverHeight.
        this.commendView.updateCoverHeight(position);
    }

    public void scrollToCommentTitle() {
        // Scrolls the outer NestedScrollView so the comment title sits at the top. It uses the
        // title's top inside its parent.
        this.outerScroll.scrollTo(0, this.commentTitle.getTop());
    }

    /**
     * page is reset to 1 before loading so the first callback replaces the comment list rather
     * than appending to it. The stored ids are the ones onLoadMore() and onRefresh() reuse.
     */
    public void loadVideo(String videoId, String videoType) {
        this.videoId = videoId;
        this.videoType = videoType;
        this.page = 1;
        this.albumView.loadAlbums(videoId, videoType);
        this.commendView.setData(videoId, videoType);
        this.commentLoader.loadList(this.page, this.pageSize, this.videoId, this.videoType);
    }

    public void setListener(CommendView.OnArticleClickListener onArticleClickListener) {
        this.commendView.setListener(onArticleClickListener);
    }
}
